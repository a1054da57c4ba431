/*
 * Puts a preference fragment built from R.xml.settings into the toolbar activity's content view
 * and gives its glasses entry a click listener.
 */
package com.galbetix.player.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.galbetix.player.R;

/**
 * The settings screen; its glasses entry opens the glasses screen.
 */
public class MainSettingsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUp(true);
        // This is skipped on recreation, because the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(getContentViewId(), new MainPreferenceFragment())
                    .commit();
        }
    }

    public static class MainPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            // A preference keyed pref_glasses must exist in R.xml.settings, because findPreference
            // gives null for an unknown key.
            findPreference("pref_glasses").setOnPreferenceClickListener(new GlassesSettingsClickListener(this));
        }
    }
}
