package com.galbetix.player.controller;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
    final VideoPlayer owner;
    PreparedListener(VideoPlayer owner) {
        this.owner = owner;
    }

    /**
     * Replays a seek stored while preparing, then starts playback only when start() was already
     * requested. playState has to be PREPARED before seekTo, or the seek would be stored again
     * instead of applied.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Get the properties of the MediaPlayer first
        owner.playState = VideoPlayer.PLAYSTATE_PREPARED;
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        long seekTarget = owner.seekPosition;

        if (seekTarget != 0) {
            owner.seekTo(seekTarget);
        }

        // We don't know the video size yet, but should start anyway.
        // The video size might be reported to us later.
        if (videoWidth == 0 || videoHeight == 0) {
            if (owner.targetState == VideoPlayer.PLAYSTATE_PLAYING) {
                owner.start();
            }
            return;
        }

        // Video size is known
        if (owner.targetState == VideoPlayer.PLAYSTATE_PLAYING) {
            owner.start();

            if (owner.controller != null) {
                Log.d(VideoPlayer.TAG, "controller show");
                owner.controller.refresh();
            }
        } else if (!owner.isPlaying() &&
                (seekTarget != 0 ||
                        owner.getCurrentPosition() > 0)) {
            // Prepared and not playing
            if (owner.controller != null) {
                // Reached only when not asked to play and a resume position exists. Clears the
                // preparing indicator from openVideo.
                owner.controller.setBufferPercent(0);
            }
        }
    }
}
