package com.galbetix.player.vrcontrol;

import com.galbetix.player.controller.MediaPlayerControl;

/**
 * Posted by ControlSync when the volume value changes; passes it to the player's setVolume.
 */
class VolumeTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;
    final int volume;

    VolumeTask(final ControlSync owner, final MediaPlayerControl player, final int volume) {
        this.owner = owner;
        this.player = player;
        this.volume = volume;
    }

    @Override
    public void run() {
        player.setVolume(volume);
    }
}
