/*
 * Declares static native entry points and makes sure the ijk native libraries are loaded before
 * any of them is called. The create methods return a long that the other methods take back as
 * instance. One family takes a mode and device parameters, while the VT family takes a content
 * type and a stereo mode.
 */
package com.galbetix.player.util;

import com.galbetix.player.model.PlayerControlMessage;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MethodLoader {

    static {
        // Runs once when the class initializes, which happens before any of its static native
        // methods runs.
        IjkMediaPlayer.loadLibrariesOnce(null);

    }

    /**
     * Sets bit 0x00010000 on mode and widens the result to long, e.g. mode 2 gives 65538; a
     * negative mode is sign-extended, so -1 stays -1.
     */
    public static long withDefaultFlag (int mode) {
        return  mode | ( 0x00010000 );
    }

    public static native long nativeCreate    (int mode, float[] deviceParams);
    public static native void nativeDestroy   (long instance);
    public static native void nativeSetCamera (long instance, float[] cameraTransformMat4);
    public static native void nativeDrawFrameBegin  (long instance, float[] modelTransformMat4, long textureNativePtr, PlayerControlMessage controlMsg);
    public static native void nativeDrawEye   (long instance, float[] eyeTransformMat4, float[] fovAngles, float ndcLeft);
    public static native void nativeDrawFrameEnd    (long instance);

    public static native long nativeVTCreate    (int contentType, int stereoMode);
    public static native void nativeVTDestroy   (long instance);

    public static native void nativeVTLookAt    (long instance,float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ);
    public static native void nativeVTSetZoom   (long instance,int zoomMode, int zoomXmm, int zoomYmm);
    public static native void nativeVTSetMinFov (long instance,float minFovY);
    public static native void nativeVTSetSize   (long instance,int width, int height);
    public static native void nativeVTRecenter  (long instance);
    public static native void nativeVTDrawFrameBegin(long instance, float[] modelTransformMat4);
    public static native void nativeVTDrawEye   (long instance, float[] eyeTransformMat4, float[] vtProjMat, float zNear);
    public static native void nativeVTSetMode   (long instance, int contentType, int stereoMode);
    public static native void nativeVTSetRatio  (long instance, int targetFrameRatioN1024);

}
