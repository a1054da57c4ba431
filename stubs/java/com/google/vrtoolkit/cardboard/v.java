package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * Stand-in for the Cardboard SDK's head transform, under its shrunk name. There are no sensors
 * here: the head looks straight ahead.
 */
public class v {

    /** getHeadView */
    public void a(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }

    /** getQuaternion, x, y, z, w */
    public void b(float[] quaternion, int offset) {
        quaternion[offset] = 0f;
        quaternion[offset + 1] = 0f;
        quaternion[offset + 2] = 0f;
        quaternion[offset + 3] = 1f;
    }
}
