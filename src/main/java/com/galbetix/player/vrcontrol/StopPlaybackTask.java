/*
 * Runnable that ControlSync posts when the play state changes to STATE_PAUSED; running it calls
 * pause on the player it was given.
 */
package com.galbetix.player.vrcontrol;

import com.galbetix.player.controller.MediaPlayerControl;

class StopPlaybackTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;

    StopPlaybackTask(final ControlSync owner, final MediaPlayerControl mediaPlayerControl) {
        this.owner = owner;
        player = mediaPlayerControl;
    }

    @Override
    public void run() {
        player.pause();
    }
}
