/*
 * Shows the preferences from R.xml.glasses in the toolbar activity's content view and adds an up
 * button.
 */
package com.galbetix.player.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.galbetix.player.R;

/**
 * The glasses screen: a table of the glasses presets to choose from.
 */
public class GlassesSettingsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUp(true);
        // After a recreation the fragment manager brings the fragment back by itself, so the
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(getContentViewId(), new GlassesPreferenceFragment())
                    .commit();
        }
    }

    public static class GlassesPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.glasses);
        }
    }
}
