package com.galbetix.player.vrcontrol;

import com.galbetix.player.util.AnalyticsHelper;
import com.galbetix.player.controller.MediaPlayerControl;

/**
 * Splits the packed mode back into type and mode and logs an analytics event labelled with the
 * mode.
 */
class ModeTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;
    final int mode;

    ModeTask( final ControlSync owner,  final MediaPlayerControl mediaPlayerControl,  final int mode) {
        this.owner = owner;
        player = mediaPlayerControl;
        this.mode = mode;
    }

    @Override
    public void run() {
        player.setVideoMode(mode / 3, mode % 3);
        AnalyticsHelper.trackEventWithLabel(owner.context, 203, Integer.toString(mode));
    }
}
