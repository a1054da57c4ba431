package com.galbetix.player.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.galbetix.player.util.AnalyticsHelper;

class VideoSelectListener implements AdapterView.OnItemSelectedListener {

    final BaseControlView controller;

    VideoSelectListener(BaseControlView controller) {
        this.controller = controller;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Inverse of type * 3 + mode, so position 5 gives type 1 and mode 2.
        int newType = position / 3;
        int newMode = position % 3;
        // Acting only on a change means restoring the stored selection neither resends
        // setVideoMode nor logs the event again.
        if (controller.videoType != newType || controller.videoMode != newMode) {
            controller.mediaPlayer.setVideoMode(newType, newMode);
            AnalyticsHelper.trackEventWithLabel(controller.context, 202, Integer.toString(position));
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {}
}
