/*
 * Handles player errors. It logs both codes, puts the owner's current and target state into the
 * error state, sets any controller's state to 0 and hides it, then passes the error to the
 * listener set through setErrorListener.
 */
package com.galbetix.player.controller;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
    final VideoPlayer owner;
    ErrorListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        Log.d(VideoPlayer.TAG, "Error: " + framework_err + "," + impl_err);

        owner.playState = VideoPlayer.PLAYSTATE_ERROR;
        owner.targetState = VideoPlayer.PLAYSTATE_ERROR;
        if (owner.controller != null) {
            owner.controller.setState(0);
            owner.controller.hide();
        }

        // the external listener is notified, its result is not used
        if (owner.externalErrorListener != null) {
            // This receives the owner's current player, not mp. When openVideo's catch block calls
            // this because createPlayer threw, that player is null.
            owner.externalErrorListener.onError(owner.player, framework_err, impl_err);
        }
        // Returning true marks the error as handled, so the player does not also raise its
        // completion callback.
        return true;
    }
}
