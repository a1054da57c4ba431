/*
 * Runnable that reapplies the hiding flags through the SystemUiHider its listener holds.
 */
package com.galbetix.player.util;

 class HideUiRunnable implements Runnable {
    final UiVisibilityListener listener;

    HideUiRunnable(UiVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.hider.applyHideFlags();
    }
}
