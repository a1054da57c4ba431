package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * Stand-in for the Cardboard SDK's eye, under its shrunk name: type 0 for a single view, 1 left,
 * 2 right, each shifted by half the inter-lens distance.
 */
public class q {
    private final int type;
    private final float[] eyeView = new float[16];
    private final r fov = new r();

    q(int type, float interLensDistance) {
        this.type = type;
        Matrix.setIdentityM(eyeView, 0);
        float shift = type == 1 ? interLensDistance / 2 : -interLensDistance / 2;
        Matrix.translateM(eyeView, 0, type == 0 ? 0f : shift, 0f, 0f);
    }

    /** getPerspective */
    public float[] a(float near, float far) {
        float[] perspective = new float[16];
        fov.toPerspective(near, far, perspective);
        return perspective;
    }

    /** getType */
    public int a() {
        return type;
    }

    /** getEyeView */
    public float[] b() {
        return eyeView;
    }

    /** getFov */
    public r d() {
        return fov;
    }
}
