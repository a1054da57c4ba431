package android.support.v4.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's DrawableCompat: the framework drawables tint themselves.
 */
public class DrawableCompat {

    public static Drawable wrap(Drawable drawable) {
        // Returns the same drawable, as the support library does from API 23; below that, the
        // support library wraps it.
        return drawable;
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }
}
