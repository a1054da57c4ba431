package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for the support library's VectorDrawableCompat: it loads the drawable resource through
 * the framework and wraps it, so it can be tinted, sized and drawn.
 */
public class VectorDrawableCompat extends DrawableWrapper {

    private VectorDrawableCompat(Resources resources, int resId, Resources.Theme theme) {
        super(resources.getDrawable(resId, theme));
    }

    /**
     * Returns null when the resource cannot be loaded.
     */
    public static VectorDrawableCompat create(Resources resources, int resId, Resources.Theme theme) {
        try {
            return new VectorDrawableCompat(resources, resId, theme);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
