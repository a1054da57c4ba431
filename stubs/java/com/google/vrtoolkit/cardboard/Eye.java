package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * Stand-in for the Cardboard SDK's eye: type 0 for a single view, 1 left, 2 right, each shifted by
 * half the inter-lens distance.
 */
public class Eye {
    private final int type;
    private final float[] eyeView = new float[16];
    private final FieldOfView fov = new FieldOfView();

    Eye(int type, float interLensDistance) {
        this.type = type;
        Matrix.setIdentityM(eyeView, 0);
        float shift = type == 1 ? interLensDistance / 2 : -interLensDistance / 2;
        Matrix.translateM(eyeView, 0, type == 0 ? 0f : shift, 0f, 0f);
    }

    public float[] getPerspective(float near, float far) {
        float[] perspective = new float[16];
        fov.toPerspective(near, far, perspective);
        return perspective;
    }

    public int getType() {
        return type;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public FieldOfView getFov() {
        return fov;
    }
}
