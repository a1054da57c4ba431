package com.galbetix.player.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * External-OES texture with the SurfaceTexture that the player engine draws its frames into.
 * Create and use it on the GL thread.
 */
public class VideoFrameTexture implements SurfaceTexture.OnFrameAvailableListener {
    private final int id;
    private final SurfaceTexture surfaceTexture;
    /**
     * Set by the engine's thread when a frame arrives, cleared when the frame is latched.
     */
    private volatile boolean frameAvailable = false;

    private VideoFrameTexture(int id) {
        this.id = id;
        // The SurfaceTexture is attached to this texture name at creation, so the name must
        // already exist.
        this.surfaceTexture = new SurfaceTexture(id);
    }

    public int getId() {
        return id;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void startListening() {
        // Frames that arrive before this call are not flagged.
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public void stopListening() {
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
    }

    /**
     * Latches the newest frame into the texture, only when one has arrived since the last call.
     */
    public void updateTexImage() {
        if (frameAvailable) {
            // Cleared before latching. A frame that arrives during updateTexImage sets it again
            // and is latched on the next call.
            frameAvailable = false;
            surfaceTexture.updateTexImage();
        }
    }

    public void release() {
        // The SurfaceTexture is released first, so it stops using the texture before the name is
        // deleted.
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{id}, 0);
    }

    public static class Builder {
        public VideoFrameTexture build() {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // External textures cannot be mipmapped, so only LINEAR or NEAREST filters are
            // possible here.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // External textures accept only CLAMP_TO_EDGE wrapping.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            return new VideoFrameTexture(ids[0]);
        }
    }
}
