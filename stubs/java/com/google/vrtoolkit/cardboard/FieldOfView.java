/*
 * Angles stay fixed at 40 degrees here; the SDK's FieldOfView lets them be set.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * Stand-in for the Cardboard SDK's field of view, in degrees from the centre of an eye.
 */
public class FieldOfView {
    private final float left = 40f;
    private final float right = 40f;
    private final float bottom = 40f;
    private final float top = 40f;

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getTop() {
        return top;
    }

    void toPerspective(float near, float far, float[] perspective) {
        float l = (float) -Math.tan(Math.toRadians(left)) * near;
        float rt = (float) Math.tan(Math.toRadians(right)) * near;
        float b = (float) -Math.tan(Math.toRadians(bottom)) * near;
        float t = (float) Math.tan(Math.toRadians(top)) * near;
        Matrix.frustumM(perspective, 0, l, rt, b, t, near, far);
    }
}
