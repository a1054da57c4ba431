package com.galbetix.player.ui.browse;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Queued on the GL thread until the renderer's SurfaceTexture exists; then it moves to the main
 * thread, where the player opens the video and starts it.
 */
class OpenVideoTask implements Runnable {
    final VideoPlayerFragment fragment;
    final Uri uri;
    final long thumbId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    OpenVideoTask(VideoPlayerFragment fragment, Uri uri, long thumbId) {
        this.fragment = fragment;
        this.uri = uri;
        this.thumbId = thumbId;
    }

    @Override
    public void run() {
        // The task runs twice. On the GL thread it posts itself to the main thread, and only there
        // does it open the video.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this);
        } else {
            // The fragment is held strongly until this runs.
            fragment.openVideo(uri, thumbId);
        }
    }
}
