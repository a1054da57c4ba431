package com.galbetix.player.ui.activity;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    private int lastVisibility;
    private boolean autoHide;

    final AbstractPlayerActivity activity;

    SystemUiVisibilityListener(AbstractPlayerActivity activity) {
        this.activity = activity;
        autoHide = true;
    }

    /*
    The system calls this method when the visibility of the system bars changes.
    visibility is the new visibility flags of the system UI.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (lastVisibility != visibility) {
            // Holds the previous flags; the event fires only when the navigation bar goes from
            // hidden to shown.
            int previousVisibility = lastVisibility;
            lastVisibility = visibility;
            // Only a change where the hide-navigation flag was set before and is now clear shows
            // the controls.
            if (autoHide && (previousVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                // Navigation bar just restored
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    activity.onControlsShown();
                }
            }
        }
    }
}
