package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Stand-in for the Cardboard SDK's view, a device and renderer host. It draws nothing itself: its
 * own GL thread drives the renderer while the view is resumed (surface created, size, then about
 * sixty frames a second of new frame, the eyes and finish frame) and runs queued events.
 */
public class CardboardView extends GLSurfaceView {
    private static final String TAG = "CardboardView";

    public interface StereoRenderer {
        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();

        void onSurfaceChanged(int width, int height);

        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);
    }

    private final CardboardDeviceParams deviceParams = new CardboardDeviceParams();
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private StereoRenderer renderer;
    private RenderThread thread;
    private volatile boolean resumed = false;
    private volatile boolean vrMode = true;

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored: GLSurfaceView.setRenderer is never called, so no GL context is made, unlike the
     * SDK view, which renders through one.
     */
    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setVRModeEnabled(boolean enabled) {
        vrMode = enabled;
    }

    public CardboardDeviceParams getCardboardDeviceParams() {
        return deviceParams;
    }

    /**
     * The screen's diagonal in tenths of an inch, in place of the device's own. Nothing is drawn
     * here, so it is only logged.
     */
    public void setScreenSize(int tenthsOfInch) {
        Log.i(TAG, "screen size " + tenthsOfInch / 10 + "." + tenthsOfInch % 10 + " in");
    }

    @Override
    public void queueEvent(Runnable r) {
        events.add(r);
    }

    @Override
    public void onResume() {
        resumed = true;
        if (thread == null && renderer != null) {
            thread = new RenderThread();
            thread.start();
        }
    }

    @Override
    public void onPause() {
        // Only frame callbacks stop; the render thread keeps running queued events until the view
        // is detached.
        resumed = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final StereoRenderer r = renderer;
        final int width = w;
        final int height = h;
        if (r != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.onSurfaceChanged(width, height);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thread != null) {
            thread.exiting = true;
            thread = null;
        }
        super.onDetachedFromWindow();
    }

    private final class RenderThread extends Thread {
        volatile boolean exiting = false;

        RenderThread() {
            super("CardboardGLThread");
        }

        @Override
        public void run() {
            StereoRenderer r = renderer;
            HeadTransform head = new HeadTransform();
            Viewport viewport = new Viewport();
            // The config is null here, where the SDK passes the surface's EGLConfig.
            r.onSurfaceCreated(null);
            r.onSurfaceChanged(getWidth(), getHeight());
            try {
                while (!exiting) {
                    Runnable event = events.poll(16, TimeUnit.MILLISECONDS);
                    while (event != null) {
                        event.run();
                        event = events.poll();
                    }
                    if (resumed) {
                        r.onNewFrame(head);
                        float ipd = deviceParams.getInterLensDistance();
                        if (vrMode) {
                            r.onDrawEye(new Eye(1, ipd));
                            r.onDrawEye(new Eye(2, ipd));
                        } else {
                            r.onDrawEye(new Eye(0, 0f));
                        }
                        r.onFinishFrame(viewport);
                    }
                }
            } catch (InterruptedException e) {
                Log.w(TAG, "render thread interrupted");
            }
            r.onRendererShutdown();
        }
    }
}
