/*
 * Runnable that, when run, applies the toolbar inset to the video player activity and then turns
 * on its home-as-up navigation.
 */
package com.galbetix.player.ui.activity;

class DelayedPlaybackRunnable implements Runnable {
    final VideoPlayerActivity activity;
    DelayedPlaybackRunnable(VideoPlayerActivity activity) {
        this.activity= activity;
    }

    @Override
    public void run() {
        activity.applyToolbarInset();
        activity.setDisplayHomeAsUp(true);
    }
}
