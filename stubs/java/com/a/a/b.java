package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent, under its shrunk name. It sends nothing: each call is
 * logged with the tag "Stats".
 */
public class b {
    private static final String TAG = "Stats";

    /**
     * The SDK's configuration: the app key and the channel.
     */
    public static class b_2 {
        final Context context;
        final String appKey;
        final String channel;

        public b_2(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    /** startWithConfigure */
    public static void a(b_2 config) {
        Log.i(TAG, "start " + config.appKey + " channel " + config.channel);
    }

    /** openActivityDurationTrack */
    public static void b(boolean enabled) {
        Log.i(TAG, "activity duration track " + enabled);
    }

    /** setDebugMode */
    public static void a(boolean enabled) {
        Log.i(TAG, "debug mode " + enabled);
    }

    /** setSessionContinueMillis */
    public static void a(long millis) {
        Log.i(TAG, "session continue " + millis + " ms");
    }

    /** onPageStart */
    public static void a(String page) {
        Log.i(TAG, "page start " + page);
    }

    /** onPageEnd */
    public static void b(String page) {
        Log.i(TAG, "page end " + page);
    }

    /** onResume */
    public static void b(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** onPause */
    public static void a(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** onEvent */
    public static void a(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    /** onEvent with a label */
    public static void a(Context context, String event, String label) {
        Log.i(TAG, "event " + event + " " + label);
    }
}
