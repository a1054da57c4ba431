/*
 * At end of playback, sets both the current and target state to completed so nothing restarts on
 * its own. If a controller is attached, sets its state to 0 and hides it.
 */
package com.galbetix.player.controller;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final VideoPlayer owner;
    CompletionListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        owner.playState = VideoPlayer.PLAYSTATE_PLAYBACK_COMPLETED;
        owner.targetState = VideoPlayer.PLAYSTATE_PLAYBACK_COMPLETED;
        if (owner.controller != null) {
            owner.controller.setState(0);
            owner.controller.hide();
        }
    }
}
