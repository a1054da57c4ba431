package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * Stand-in for the Cardboard SDK's head transform. There are no sensors here: the head looks
 * straight ahead.
 */
public class HeadTransform {

    public void getHeadView(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }

    /**
     * x, y, z, w.
     */
    public void getQuaternion(float[] quaternion, int offset) {
        quaternion[offset] = 0f;
        quaternion[offset + 1] = 0f;
        quaternion[offset + 2] = 0f;
        quaternion[offset + 3] = 1f;
    }
}
