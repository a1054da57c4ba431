package com.galbetix.player.util;

import android.os.Handler;
import android.view.View;

/**
 * Used only below API 19; it re-hides the bars and still forwards every change to the caller's
 * listener.
 */
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final SystemUiHider hider;
    final Handler handler;

    UiVisibilityListener(SystemUiHider hider, Handler handler) {
        this.hider = hider;
        this.handler = handler;
    }

    @Override
    public void onSystemUiVisibilityChange(int vis) {
        // If the navigation bar came back, hide the system UI again after a delay
        if ((vis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            // Each change that shows the bars posts another hide; earlier posts are not cancelled,
            // so several may run.
            handler.postDelayed(new HideUiRunnable(this), 2000);
        }
        if (hider.listener != null) {
            hider.listener.onSystemUiVisibilityChange(vis);
        }
    }
}
