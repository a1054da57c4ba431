/*
 * Asks the dialog's window to keep the soft keyboard visible once the watched view gains focus.
 */
package com.galbetix.player.ui.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the soft input of the dialog when the view gains focus.
 */
class SoftInputFocusListener implements View.OnFocusChangeListener {

    final FolderActivity activity;
    final AlertDialog dialog;

    SoftInputFocusListener(FolderActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, so the keyboard mode set earlier stays in force.
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
