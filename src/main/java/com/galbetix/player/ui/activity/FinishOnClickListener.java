/*
 * Dialog click listener that finishes the video player activity for any button pressed, since the
 * which argument is ignored.
 */
package com.galbetix.player.ui.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final VideoPlayerActivity activity;

    FinishOnClickListener(VideoPlayerActivity activity) {
        this.activity= activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
