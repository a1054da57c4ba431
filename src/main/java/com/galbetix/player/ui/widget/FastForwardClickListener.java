/*
 * Seeks the shared player 15 seconds past its current position when clicked, then re-arms the
 * three-second hide; does nothing until a player is set.
 */
package com.galbetix.player.ui.widget;

import android.view.View;

class FastForwardClickListener implements View.OnClickListener {

    final BaseControlView controller;

    FastForwardClickListener(BaseControlView controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        long pos;
        if (controller.mediaPlayer == null) {
            return;
        }
        pos = controller.mediaPlayer.getCurrentPosition();
        pos += 15000L; // milliseconds
        controller.mediaPlayer.seekTo(pos);
        controller.showWithTimeout(3000);
    }
}
