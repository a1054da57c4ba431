/*
 * Builds an ACTION_SENDTO mail intent whose recipient depends on whether the device locale's
 * language is Chinese. It fills the subject from resources and the body with app and device
 * details. The intent is started only if an installed activity can handle it.
 */
package com.galbetix.player.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;

import com.galbetix.player.R;

/**
 * A preference listener which launches an Intent to send an email.
 */
class FeedbackEmailListener implements Preference.OnPreferenceClickListener {

    final AboutActivity.AboutPreferenceFragment aboutFragment;

    FeedbackEmailListener(AboutActivity.AboutPreferenceFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Resources resources = aboutFragment.getResources();
        // Only the language code is compared, so every zh region or script variant picks the first
        // address.
        boolean isChinese = "zh".equals(resources.getConfiguration().locale.getLanguage());
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(isChinese ? "mailto:feedback.cn@app.example" : "mailto:feedback@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.email_subject));
        // The body opens with blank lines, leaving room for the user's message above the version,
        // model, API level and release lines.
        String msg = String.format("\n\nVersion: %s, %s\nModel: %s\nAPI: %s\nRelease: %s\n\n",
                "1.2.2", Integer.toString(17),
                Build.MODEL, Integer.toString(Build.VERSION.SDK_INT),
                Build.VERSION.RELEASE);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when no mail app exists. The result tells the preference whether the click
        // was handled.
        boolean hasIntent = intent.resolveActivity(
                aboutFragment.getActivity().getPackageManager()) != null;
        if (hasIntent) {
            aboutFragment.startActivity(intent);
        }
        return hasIntent;
    }
}
