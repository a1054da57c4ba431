package com.galbetix.player.model;

import android.content.SharedPreferences;

/**
 * Fields are volatile so a value written on one thread is seen by readers on another.
 */
public class PlayerSettings {
    public volatile boolean useDefaultDisplaySize;
    public volatile int displaySize;
    public volatile boolean hwDecoder;
    public volatile boolean preferSpeed;
    public volatile boolean glassesConfigured;
    public volatile int glassesId;

    public volatile boolean useCardboardConfig;

    /**
     * SHA-256 of the maker's release signing certificate, in hex.
     */
    private static final String RELEASE_SIGNATURE = "YOUR_RELEASE_CERT_SHA256";

    /**
     * SHA-256 of the app's own signing certificate, set by MainApp when it starts; null when the
     * app is not signed.
     */
    public volatile String signature;

    /**
     * True only when the app is signed with the maker's release certificate.
     */
    public boolean checkSignature() {
        return RELEASE_SIGNATURE.equals(signature);
    }

    /**
     * VR mode is on when the Cardboard config is used or any positive glasses id is stored.
     */
    public boolean isVrMode() {
        return this.useCardboardConfig || (this.glassesId > 0);
    }

    public boolean isGlassesConfigured() {
        return this.glassesConfigured;
    }

    /**
     * Builds settings from stored preferences, with defaults for keys that have never been saved.
     */
    public static PlayerSettings fromPreferences(SharedPreferences preferences) {
        PlayerSettings settings = new PlayerSettings();

        settings.useDefaultDisplaySize = preferences.getBoolean("pref_use_default_display_size", true);
        // displaySize is read only when the default size is off; otherwise it stays 0.
        if (!settings.useDefaultDisplaySize) {
            settings.displaySize = preferences.getInt("pref_display_size", 0);
        }
        settings.hwDecoder = preferences.getBoolean("pref_hw_decoder", true);
        settings.preferSpeed = preferences.getBoolean("pref_prefer_speed", false);
        settings.glassesConfigured = preferences.getBoolean("pref_glasses_configured", false);
        settings.glassesId = preferences.getInt("pref_glasses_id", 0);
        settings.useCardboardConfig = preferences.getBoolean("pref_use_cardboard_config", false);

        return settings;
    }
}
