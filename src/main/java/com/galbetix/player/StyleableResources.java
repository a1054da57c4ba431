package com.galbetix.player;

/**
 * Attribute arrays that the app's own views and preferences read from their XML.
 */
public final class StyleableResources {

    /**
     * The field is the same array object as R.styleable's, so its indices are those of the
     * generated R constants.
     */
    public static final class PreferenceStyleables {
        /**
         * Index 0 is the minimum and 1 the maximum, in tenths of an inch.
         */
        public static final int[] DisplaySizePreference = R.styleable.DisplaySizePreference;
    }
}
