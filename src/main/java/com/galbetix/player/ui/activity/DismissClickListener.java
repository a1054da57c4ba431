package com.galbetix.player.ui.activity;

import android.content.DialogInterface;

/**
 * Dismisses the dialog on click.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final FolderActivity activity;

    DismissClickListener(FolderActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button press simply lets the dialog close itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog closes by itself.
    }
}
