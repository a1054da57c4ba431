/*
 * Runnable that ControlSync posts when the action value changes; running it sends the player a
 * payload built from VideoPlayer.MSG_RESET alone.
 */
package com.galbetix.player.vrcontrol;

import com.galbetix.player.model.Payload;
import com.galbetix.player.controller.MediaPlayerControl;
import com.galbetix.player.controller.VideoPlayer;

class ActionTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;

    ActionTask(final ControlSync owner, final MediaPlayerControl mediaPlayerControl) {
        this.owner = owner;
        player = mediaPlayerControl;
    }

    @Override
    public void run() {
        // The changed action value is not carried, so any change produces the same reset payload.
        player.applyPayload(Payload.of(VideoPlayer.MSG_RESET));
    }
}
