/*
 * Turns user drags of the controller's seek bar into player seeks by mapping progress 0 to 1000
 * onto the duration, keeps the controller up for an hour while dragging, then three seconds after
 * release.
 */
package com.galbetix.player.ui.widget;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseControlView controller;

    ProgressSeekListener(BaseControlView controller) {
        this.controller = controller;
    }

    public void onStartTrackingTouch(SeekBar bar) {
        // keep the controller visible for an hour while dragging
        controller.showWithTimeout(3600000);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (controller.mediaPlayer == null || !fromUser) {
            return;
        }

        long duration = controller.mediaPlayer.getDuration();
        // Duration 200000 ms at progress 250 seeks to 50000 ms; programmatic changes from
        // updateProgress are filtered out by the fromUser check.
        long newposition = (duration * progress) / 1000L;
        controller.mediaPlayer.seekTo((int) newposition);
        if (controller.currentTimeView != null) {
            controller.currentTimeView.setText( controller.formatTime((int) newposition));
        }
    }

    public void onStopTrackingTouch(SeekBar bar) {
        controller.showWithTimeout(3000);
    }
}
