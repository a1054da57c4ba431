package com.galbetix.player.ui.activity;

import android.content.DialogInterface;

/**
 * Finishes the associated activity when the dialog button is clicked.
 */
class FinishClickListener implements DialogInterface.OnClickListener {

    final FolderActivity activity;

    FinishClickListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the whole activity, not just the dialog.
        activity.finish();
    }
}
