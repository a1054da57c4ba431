package com.galbetix.player.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

/**
 * Starts the activity to show glasses settings when the preference is
 * clicked by the user.
 */
class GlassesSettingsClickListener implements Preference.OnPreferenceClickListener {

    final MainSettingsActivity.MainPreferenceFragment fragment;

    GlassesSettingsClickListener(MainSettingsActivity.MainPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The activity context starts the glasses settings screen; returning true marks the click
        // as handled.
        Context context = fragment.getActivity();
        fragment.startActivity(new Intent(context, GlassesSettingsActivity.class));
        return true;
    }
}
