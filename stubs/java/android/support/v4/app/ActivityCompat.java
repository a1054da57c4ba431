package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat.
 */
public class ActivityCompat {

    public static void finishAfterTransition(Activity activity) {
        // There is no fallback to finish() below API 21, unlike the support library.
        activity.finishAfterTransition();
    }
}
