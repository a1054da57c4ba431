package com.galbetix.player.ui.browse;

import android.os.Handler;

import com.galbetix.player.controller.MediaControllerManager;

/**
 * Runnable that shows the playing position on both controls and runs again a second later, for
 * as long as the player screen is resumed.
 */
class ProgressUpdateRunnable implements Runnable {
    final MediaControllerManager controllers;
    final Handler handler;

    ProgressUpdateRunnable(MediaControllerManager controllers, Handler handler) {
        this.controllers = controllers;
        this.handler = handler;
    }

    @Override
    public void run() {
        controllers.updateProgress();
        // Each run posts itself again, so post it only once. Removing it from the handler ends the
        // loop.
        handler.postDelayed(this, 1000);
    }
}
