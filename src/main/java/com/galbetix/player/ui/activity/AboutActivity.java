/*
 * Hosts the about preference fragment in the toolbar activity's content view and shows an up
 * button. The fragment inflates R.xml.about and gives the feedback entry its click listener.
 */
package com.galbetix.player.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.galbetix.player.R;

/**
 * The about screen: the version and the feedback e-mail.
 */
public class AboutActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUp(true);
        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores it, and a second replace would throw that instance away.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(getContentViewId(), new AboutPreferenceFragment())
                    .commit();
        }
    }

    public static class AboutPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.about);
            // A preference keyed pref_feedback must exist in R.xml.about, because findPreference
            // gives null for an unknown key.
            findPreference("pref_feedback").setOnPreferenceClickListener(new FeedbackEmailListener(this));
        }
    }
}
