/*
 * Toggles playback through the controller's doPauseResume on click and keeps the controller
 * visible another three seconds.
 */
package com.galbetix.player.ui.widget;

import android.view.View;

class PauseClickListener implements View.OnClickListener {

    final BaseControlView controller;


    PauseClickListener(BaseControlView controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.doPauseResume();
        controller.showWithTimeout(3000);
    }
}
