package com.galbetix.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galbetix.player.model.PlayerSettings;
import com.galbetix.player.ui.activity.HelloActivity;
import com.galbetix.player.util.AnalyticsHelper;

import java.security.MessageDigest;

/**
 * Keeps the player settings current with the stored preferences, reads the app's signing
 * certificate for the signature check, and reports the activities to analytics.
 */
public class MainApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = MainApp.class.getSimpleName();

    /**
     * Static so screens can read it without the application object. It is null until onCreate has
     * loaded it, and each reload assigns a new object rather than changing the old one.
     */
    private static PlayerSettings settings;
    private String signature;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before the first loadSettings, because loadSettings copies it into every settings
        // object it builds.
        signature = readSignature();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferences hold listeners weakly; the application itself stays alive.
        prefs.registerOnSharedPreferenceChangeListener(this);
        loadSettings(prefs);

        AnalyticsHelper.init(this, 0);
    }

    /**
     * The settings as stored now; a change made in the settings screen reaches the next playback.
     */
    public static PlayerSettings getSettings() {
        return settings;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any key reloads all the settings, including keys that are not player settings, such as
        // first_run.
        loadSettings(prefs);
    }

    private void loadSettings(SharedPreferences prefs) {
        PlayerSettings loaded = PlayerSettings.fromPreferences(prefs);
        // The signature rides along on each new settings object, so a reload keeps it.
        loaded.signature = signature;
        settings = loaded;
    }

    /**
     * Hex SHA-256 of the first signing certificate, or null when the app has none.
     */
    private String readSignature() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed; any later ones do not change the result.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X pads to two digits and prints a negative byte unsigned, so -1 gives "FF"
                // and 10 gives "0A". 32 digest bytes make 64 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the signature", e);
            return null;
        }
    }

    /**
     * The first activity created after install sends the user to the greeting screen, once.
     */
    public void checkFirstRun(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as the first run.
        if (prefs.getBoolean("first_run", true)) {
            // The flag is cleared before the screen is started, so later calls do nothing whatever
            // happens to the start.
            prefs.edit().putBoolean("first_run", false).apply();
            activity.startActivity(new Intent(activity, HelloActivity.class));
        }
    }

    public void trackActivityStart(Activity activity) {
        AnalyticsHelper.onResume(activity);
    }

    public void trackActivityStop(Activity activity) {
        AnalyticsHelper.onPause(activity);
    }
}
