/*
 * Stereo renderer for a Cardboard view that draws the video texture through a native renderer and
 * adds a control overlay on top. onSurfaceCreated builds the texture, creates the native handle
 * and runs any settings requested before the surface existed. After that, setMode, setSize,
 * setRatio, setZoom and resetView post tasks to the GLSurfaceView's event queue. Each frame,
 * onNewFrame reads the head pose and latches the newest video frame and pending timestamp,
 * onDrawEye draws both layers for each eye, and onFinishFrame closes the overlay frame.
 * getSurfaceTexture works only after onSurfaceCreated has created scene.
 */
package com.galbetix.player.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.google.vrtoolkit.cardboard.CardboardDeviceParams;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.FieldOfView;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.galbetix.player.util.MethodLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

public class VrRenderer implements CardboardView.StereoRenderer {
    private static final String TAG = VrRenderer.class.getSimpleName();

    /**
     * The fixed camera set in onSurfaceCreated and passed to the overlay.
     */
    private float[] viewMatrix = new float[16];
    // head view matrix, followed by four more values at offset 16
    private float[] headMatrix = new float[20];
    /**
     * Set on the first onDrawEye, so the minimum field of view goes to the native renderer only
     * once.
     */
    private boolean fovInitialized = false;
    private float eyeOffset;
    private WeakReference<GLSurfaceView> viewRef;
    private com.galbetix.player.vrcontrol.VrRenderer overlay;

    private com.galbetix.player.gl.VideoFrameTexture scene;

    /**
     * Written in onSurfaceCreated on the GL thread and read by the queued setter tasks.
     */
    volatile long nativeHandle;

    public VrRenderer(Context context, WeakReference<GLSurfaceView> viewRef) {
        this.viewRef = viewRef;
        overlay = new com.galbetix.player.vrcontrol.VrRenderer(context);
    }

    public SurfaceTexture getSurfaceTexture() {
        return scene.getSurfaceTexture();
    }

    public void setMode(int type, int mode) {
        runOnGlThread(new SetModeTask(this, type, mode));
    }

    public void setSize(int width, int height) {
        runOnGlThread(new SetSizeTask(this, width, height));
    }

    public void setRatio(int ratio) {
        runOnGlThread(new SetRatioTask(this, ratio));
    }

    public void setZoom(int[] zoom) {
        runOnGlThread(new SetZoomTask(this, zoom));
    }

    public void resetView() {
        runOnGlThread(new RecenterTask(this));
    }

    /**
     * pendingTimestamp is guarded by this object's lock. onNewFrame takes it and resets it to 0,
     * so each timestamp reaches the overlay on only one frame.
     */
    private long pendingTimestamp = 0;
    private volatile boolean surfaceReady = false;
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Before the surface is ready, actions wait in the list in call order; afterwards they go to
     * the view's queue. If the view has been collected, the action is dropped. Sharing this lock
     * with the flush in onSurfaceCreated means no action lands in the list after it has been
     * drained.
     */
    public void runOnGlThread(Runnable action) {
        synchronized (pendingTasks) {
            if (surfaceReady) {
                GLSurfaceView view = viewRef.get();
                if (view != null) {
                    view.queueEvent(action);
                }
            } else {
                pendingTasks.add(action);
            }
        }
    }

    public synchronized void setPendingTimestamp(long timestamp) {
        this.pendingTimestamp = timestamp;
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        Log.i(TAG, "onSurfaceCreated");
        GLES20.glClearColor(0.01f, 0.01f, 0.01f, 1.0f);

        // Initialize 3D models.
        scene = new com.galbetix.player.gl.VideoFrameTexture.Builder().build();
        scene.startListening();

        nativeHandle = MethodLoader.nativeVTCreate(0, scene.getId());

        // Set the camera position
        MethodLoader.nativeVTLookAt(nativeHandle, 0f, 0f, 1.0f,
                0f, 0f, 0f,
                0f, 1.0f, 0f);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1.0f, 0f);
        // Native defaults of type 0 and mode 0 are set before the pending tasks run, so any
        // setMode queued earlier overrides them.
        MethodLoader.nativeVTSetMode(nativeHandle, 0, 0);

        overlay.create();
        overlay.setCamera(viewMatrix);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Pending tasks run directly because this is already the GL thread and nativeHandle now
        // exists. surfaceReady flips inside the lock, so later calls are queued instead of stored.
        synchronized (pendingTasks) {
            for (Runnable r : pendingTasks) {
                r.run();
            }
            pendingTasks.clear();
            surfaceReady = true;
        }
    }

    @Override
    public void onRendererShutdown() {
        MethodLoader.nativeVTDestroy(nativeHandle);
        scene.stopListening();
        scene.release();
        overlay.destroy();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged");
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // Build the camera matrix and apply it to the ModelView.
        headTransform.getHeadView(headMatrix, 0);
        headTransform.getQuaternion(headMatrix, 16);

        // Latches the newest decoded video frame into the texture before the native renderer
        // draws.
        scene.updateTexImage();
        long timestamp;
        synchronized (this) {
            timestamp = pendingTimestamp;
            pendingTimestamp = 0;
        }

        MethodLoader.nativeVTDrawFrameBegin(nativeHandle, headMatrix);
        overlay.drawFrameBegin(headMatrix, timestamp);
    }

    @Override
    public void onDrawEye(Eye eye) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        float[] perspective = eye.getPerspective(0.1f, 120.0f);

        if (!fovInitialized) {
            FieldOfView fov = eye.getFov();
            // Sends the smallest of the four angles of the first eye drawn.
            MethodLoader.nativeVTSetMinFov(nativeHandle, Math.min(Math.min(fov.getLeft(), fov.getRight()), Math.min(fov.getBottom(), fov.getTop())));
            fovInitialized = true;
        }

        // Eye type 1 is shifted by -eyeOffset and the other eye by +eyeOffset. An inter-lens
        // distance of 0.06 gives -0.03 and 0.03.
        float eyeX = eye.getType() == 1 ? -eyeOffset : eyeOffset;
        MethodLoader.nativeVTDrawEye(nativeHandle, perspective, eye.getEyeView(), eyeX);

        overlay.drawEye(perspective, eye.getEyeView(), eyeX);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
        overlay.drawFrameEnd();
    }

    /**
     * Returns the controller widget the overlay owns.
     */
    public com.galbetix.player.ui.widget.MediaControllerView getWidget() {
        return overlay.getController();
    }

    public void setDeviceParams(CardboardDeviceParams params) {
        // The offset is half of the inter-lens distance, so each eye is shifted by half.
        eyeOffset = params.getInterLensDistance() / 2.0f;
    }

}
