/*
 * Keeps the controller on screen while the video-selection drop-down is open, then restores the
 * three-second hide once it closes.
 */
package com.galbetix.player.ui.widget;

class SpinnerEventListener implements EventSpinner.SpinnerEventsListener {

    final BaseControlView controller;

    SpinnerEventListener(BaseControlView controller) {
        this.controller = controller;
    }

    public void onSpinnerOpened() {
        controller.showWithTimeout(Integer.MAX_VALUE);
    }

    public void onSpinnerClosed() {
        controller.show();
    }
}
