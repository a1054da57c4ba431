package com.galbetix.player.vrcontrol;

import com.galbetix.player.controller.MediaPlayerControl;

/**
 * Posted by ControlSync when the ar value changes; passes it to the player's setRatio.
 */
class ArTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;
    final int ar;

    ArTask(final ControlSync controlSync, final MediaPlayerControl mediaPlayerControl, final int ar) {
        owner = controlSync;
        player = mediaPlayerControl;
        this.ar = ar;
    }

    @Override
    public void run() {
        player.setRatio(ar);
    }
}
