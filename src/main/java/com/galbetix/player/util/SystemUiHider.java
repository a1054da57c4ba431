/*
 * Keeps a window in full-screen immersive mode by setting system UI flags on its decor view. hide
 * applies the flags and installs a visibility listener. Below KitKat that listener is a
 * UiVisibilityListener, which reapplies the flags through HideUiRunnable and forwards to the
 * caller's listener.
 */
package com.galbetix.player.util;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;

public class SystemUiHider {
    /**
     * Package-private so UiVisibilityListener can forward to it; that class checks it for null
     * first.
     */
    View.OnSystemUiVisibilityChangeListener listener;
    private final Window window;

    public SystemUiHider(Window window, View.OnSystemUiVisibilityChangeListener listener){
        this.window = window;
        this.listener = listener;
    }
    public void hide() {
        applyHideFlags();
        setupVisibilityListener();
    }
    private void setupVisibilityListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The Handler binds to the calling thread's Looper, so hide must run on a thread that
            // has one.
            final Handler handler = new Handler();

            window.getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this, handler));
        } else {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(listener);
        }
    }

    public void hideIfFocused(boolean hasFocus) {
        if (hasFocus) {
            applyHideFlags();
        }
    }

    final void applyHideFlags() {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

}
