/*
 * Parses whatever the user typed into the dialog's field as a URI and opens the video player
 * activity with it as the intent data, then records an analytics event.
 */
package com.galbetix.player.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.galbetix.player.util.AnalyticsHelper;

/**
 * Launches an activity to play the URL in the input dialog.
 */
class PlayUrlClickListener implements DialogInterface.OnClickListener {

    final EditText urlInput;
    final FolderActivity activity;

    PlayUrlClickListener(FolderActivity activity, EditText urlInput) {
        this.activity = activity;
        this.urlInput = urlInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any text, including an empty string, is parsed and passed on as it stands.
        Uri uri = Uri.parse(urlInput.getText().toString());
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
        AnalyticsHelper.trackEvent(activity, 205);
    }
}
