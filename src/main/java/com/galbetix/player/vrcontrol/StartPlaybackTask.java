/*
 * Runnable that ControlSync posts when the play state changes to STATE_PLAYING; running it calls
 * start on the player it was given.
 */
package com.galbetix.player.vrcontrol;

import com.galbetix.player.controller.MediaPlayerControl;

class StartPlaybackTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;

    StartPlaybackTask(final ControlSync owner, final MediaPlayerControl mediaPlayerControl) {
        this.owner = owner;
        player = mediaPlayerControl;
    }

    @Override
    public void run() {
        player.start();
    }
}
