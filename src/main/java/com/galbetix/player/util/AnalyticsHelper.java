/*
 * Static helpers that forward page, lifecycle and event calls to com.a.a.b. Only init guards its
 * calls: it catches any Throwable, so a failed setup is logged and returns null instead of
 * crashing the caller.
 */
package com.galbetix.player.util;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
    /**
     * Returns the value of com.a.a.a_2.b(context) when every earlier call succeeds, otherwise
     * null.
     */
    public static String init(Context context, int preview) {
        String uuid = null;
        try {
            com.a.a.b.a(new com.a.a.b.b_2(
                    context, "YOUR_ANALYTICS_APP_KEY",
                    preview >= 0 ? "standard" : "unknown"));
            com.a.a.b.b(false);
            // Passes true only when preview is exactly 0, so a preview of 1 still selects
            // "standard" above but passes false here.
            com.a.a.b.a(preview == 0);
            com.a.a.b.a(5000L);
            uuid = com.a.a.a_2.b(context);
        } catch (Throwable t) {
            Log.e("Stats", "init mob,0x ", t);
        }
        return uuid;
    }

    public static void pageStart(String pageName) {
        com.a.a.b.a(pageName);
    }

    public static void pageEnd(String pageName) {
        com.a.a.b.b(pageName);
    }


    public static void onResume(Context context) {
        com.a.a.b.b(context);
    }

    public static void onPause(Context context) {
        com.a.a.b.a(context);
    }

    public static void trackEvent(Context context, int event) {
        com.a.a.b.a(context, Integer.toString(event));
    }

    public static void trackEventWithLabel(Context context, int event, String label) {
        com.a.a.b.a(context, Integer.toString(event), label);
    }
}
