/*
 * Holds lens and spacing profiles for a fixed set of headset viewers, and copies a chosen profile
 * into a CardboardDeviceParams. The static VALUES table is the catalogue. findByCode looks up an
 * entry by its numeric code, and applyTo writes that entry's three distances and distortion
 * coefficients into the params. Entries are shared objects with public mutable fields, so a change
 * made through one caller is seen by every later caller of findByCode.
 */
package com.galbetix.player.model;

import com.galbetix.player.R;
import com.google.vrtoolkit.cardboard.CardboardDeviceParams;

public class GlassesType {
    public int code;
    public float screenLensDistance;
    public float interLensDistance;
    public float trayDistance;
    public float[] distortionCoefficients;
    public boolean custom;
    public int nameResId;

    public GlassesType(int code, int nameResId, float screenLensDistance, float interLensDistance, float trayDistance, float[] distortionCoefficients) {
        this.code = code;
        this.nameResId = nameResId;
        this.screenLensDistance = screenLensDistance;
        this.interLensDistance = interLensDistance;
        this.trayDistance = trayDistance;
        // The coefficients array is cloned, so later changes to the caller's array do not reach
        // this instance.
        this.distortionCoefficients = distortionCoefficients.clone();
        // Every entry built by this constructor starts with custom false.
        this.custom = false;
    }

    public void applyTo(CardboardDeviceParams params) {
        params.setScreenToLensDistance(screenLensDistance);
        params.setInterLensDistance(interLensDistance);
        // The tray distance is written as the vertical distance to the lens centre.
        params.setVerticalDistanceToLensCenter(trayDistance);
        // Passes this entry's own array, not a copy of it.
        params.getDistortion().setCoefficients(distortionCoefficients);
    }

    public static final GlassesType[] VALUES = new GlassesType[]{
            new GlassesType(100, R.string.glasses_cardboard_v1, 0.06f, 0.042f, 0.035f, new float[]{0.441f, 0.156f}),
            new GlassesType(101, R.string.glasses_cardboard_v2, 0.062f, 0.0368f, 0.035f, new float[]{0.2626f, 0.2679f}),
            new GlassesType(120, R.string.glasses_mojing_3p, 0.060f, 0.030f, 0.037f, new float[]{0.07f, 0.15f}),
            new GlassesType(121, R.string.glasses_mojing_4, 0.056f, 0.063f, 0.035f, new float[]{0.61f, 1.13f}),
            new GlassesType(122, R.string.glasses_mojing_d, 0.065f, 0.055f, 0.040f, new float[]{0.15f, 0.22f}),
            new GlassesType(130, R.string.glasses_antvr, 0.063f, 0.045f, 0.033f, new float[]{-0.07f, 0.19f}),
            new GlassesType(140, R.string.glasses_vrbox, 0.068f, 0.050f, 0.035f, new float[]{0.02f, 0.02f}),
            new GlassesType(141, R.string.glasses_vrbox_2, 0.061f, 0.044f, 0.035f, new float[]{0.10f, 0.02f}),
            new GlassesType(150, R.string.glasses_bobovr_z3, 0.06f, 0.06f, 0.035f, new float[]{0.20f, 0.10f}),
            new GlassesType(151, R.string.glasses_bobovr_z4, 0.055f, 0.035f, 0.035f, new float[]{0.14f, 0.10f})
    };

    public static GlassesType findByCode(int code) {
        GlassesType rc = null;
        // Zero and negative codes skip the search and return null, as does a code missing from
        // VALUES. The first match wins; for example, 121 returns the fourth entry.
        if (code > 0) {
            for (GlassesType gt : VALUES) {
                if (gt.code == code) {
                    rc = gt;
                    break;
                }
            }
        }
        return rc;
    }
}
