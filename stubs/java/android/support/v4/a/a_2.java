package android.support.v4.a;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat, under its shrunk name.
 */
public class a_2 {

    /**
     * finishAfterTransition.
     */
    public static void b(Activity activity) {
        activity.finishAfterTransition();
    }
}
