/*
 * Tests the settings screens and the settings model: changes made on the main screen reaching
 * MainApp's settings, the display-size dialog, the glasses picker, the feedback mail for each
 * language, PlayerSettings read from stored preferences, and GlassesType lookup by code. fragment
 * idles the looper before it looks up the preference fragment, and click taps a preference's row
 * by position and then idles again so that dialogs and started intents are in place.
 */
package com.galbetix.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.galbetix.player.MainApp;
import com.galbetix.player.R;
import com.galbetix.player.model.GlassesType;
import com.galbetix.player.model.PlayerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Idling first runs the fragment transaction started while the activity was created, so the
     * lookup finds the fragment.
     */
    private static PreferenceFragment fragment(ToolbarActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * The preference's order is passed as its list position, which holds on a flat screen like
     * these; idling afterwards lets the dialog or intent the tap started appear.
     */
    private static void click(PreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        Preference preference = fragment.findPreference(key);
        screen.onItemClick(null, null, preference.getOrder(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsReachTheNextPlayback() {
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        PreferenceFragment settings = fragment(activity);
        // The hardware decoder starts on, and turning its checkbox off shows up straight away in
        // MainApp.getSettings().
        assertTrue(MainApp.getSettings().hwDecoder);
        ((CheckBoxPreference) settings.findPreference("pref_hw_decoder")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("pref_use_default_display_size")).setChecked(false);
        assertFalse(MainApp.getSettings().hwDecoder);

        // the display size dialog: 30 to 100 tenths of an inch, 5.5 in chosen
        DialogPreference size = (DialogPreference) settings.findPreference("pref_display_size");
        click(settings, "pref_display_size");
        Dialog dialog = size.getDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(25);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.5 in (14.0 cm)", size.getSummary().toString());
        assertEquals(55, MainApp.getSettings().displaySize);

        click(settings, "pref_glasses");
        // Tapping the glasses entry opens the glasses settings screen, not a dialog.
        assertEquals(GlassesSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenGlassesAreSavedAndShown() {
        GlassesSettingsActivity activity = Robolectric.buildActivity(GlassesSettingsActivity.class).setup().get();
        PreferenceFragment glasses = fragment(activity);
        Preference table = glasses.findPreference("pref_glasses_id");
        // With no glasses chosen, the summary reads as unknown glasses.
        assertEquals(activity.getString(R.string.pref_unknown_glasses), table.getSummary());
        ViewGroup view = (ViewGroup) table.getView(null, new FrameLayout(activity));
        // The second cell of the table's first row.
        View second = ((ViewGroup) ((ViewGroup) view.findViewById(R.id.table_layout)).getChildAt(0)).getChildAt(1);
        second.performClick();
        assertEquals("Cardboard v2", table.getSummary().toString());
        // Picking a pair stores its code in glassesId, and with a pair chosen isVrMode becomes
        // true.
        assertEquals(101, MainApp.getSettings().glassesId);
        assertTrue(MainApp.getSettings().isVrMode());
    }

    @Test
    public void feedbackMailCarriesTheAddressForTheLanguageAndTheDetails() {
        for (String language : new String[]{"en", "zh"}) {
            // Switching the locale qualifier picks the language-specific feedback address.
            RuntimeEnvironment.setQualifiers(language);
            String address = language.equals("zh") ? "mailto:feedback.cn@app.example" : "mailto:feedback@app.example";
            ResolveInfo mailApp = new ResolveInfo();
            mailApp.activityInfo = new ActivityInfo();
            mailApp.activityInfo.packageName = "com.example.mail";
            mailApp.activityInfo.name = "Compose";
            // A mail app is registered for SENDTO to this address, so the intent has something to
            // resolve to.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse(address)), mailApp);

            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            click(fragment(activity), "pref_feedback");
            Intent mail = shadowOf(activity).getNextStartedActivity();
            // Intents started before the mail intent are skipped until a SENDTO intent turns up.
            while (!Intent.ACTION_SENDTO.equals(mail.getAction())) {
                mail = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(address, mail.getDataString());
            // The mail body carries the app version and device model lines, then the API level.
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 1.2.2, 17\nModel: "));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("API: 35\n"));
        }
    }

    @Test
    public void storedSettingsHaveDefaultsAndTheSizeOnlyWhenTheDefaultIsOff() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        PlayerSettings settings = PlayerSettings.fromPreferences(prefs);
        // With nothing stored, using the default display size and the hardware decoder are on, and
        // speed preference, the stored config and VR mode are off.
        assertTrue(settings.useDefaultDisplaySize && settings.hwDecoder);
        assertFalse(settings.preferSpeed || settings.useCardboardConfig || settings.isVrMode());

        prefs.edit().putInt("pref_display_size", 55).commit();
        // A stored size of 55 reads as 0 while the default size is still in use, and as 55 once it
        // is turned off.
        assertEquals(0, PlayerSettings.fromPreferences(prefs).displaySize);
        prefs.edit().putBoolean("pref_use_default_display_size", false).commit();
        assertEquals(55, PlayerSettings.fromPreferences(prefs).displaySize);
        prefs.edit().putBoolean("pref_use_cardboard_config", true).commit();
        // Turning on the stored config alone makes isVrMode true, with no glasses chosen.
        assertTrue(PlayerSettings.fromPreferences(prefs).isVrMode());
    }

    @Test
    public void glassesAreFoundOnlyForAKnownPositiveCode() {
        // Zero, negative and unknown codes give null rather than throwing; only a listed code
        // returns a type.
        assertNull(GlassesType.findByCode(0));
        assertNull(GlassesType.findByCode(-100));
        assertNull(GlassesType.findByCode(102));
        assertEquals(R.string.glasses_bobovr_z4, GlassesType.findByCode(151).nameResId);
    }
}
