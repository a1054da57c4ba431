/*
 * Wraps one GL texture name that holds a bitmap. The Builder generates the name and sets its
 * filters, upload copies a bitmap into level 0, and release deletes the name. Every call needs the
 * GL context to be current.
 */
package com.galbetix.player.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 2D texture that holds an uploaded bitmap, such as the VR overlay's icon atlas. Use it on the GL
 * thread.
 */
public class BitmapTexture {
    private final int id;

    private BitmapTexture(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void upload(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // This replaces level 0 with the bitmap's pixels in the bitmap's own format, and the
        // texture is left bound afterward.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{id}, 0);
    }

    public static class Builder {
        public BitmapTexture build() {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            // Linear filtering without mipmaps means level 0 alone is enough for the texture to
            // sample.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            return new BitmapTexture(ids[0]);
        }
    }
}
