/*
 * Passes the video's width and height to the native renderer. VrRenderer.setSize queues this task,
 * so nativeHandle is read only after onSurfaceCreated has set it.
 */
package com.galbetix.player.controller;

import com.galbetix.player.util.MethodLoader;

class SetSizeTask implements Runnable {
    final VrRenderer renderer;
    final int width;
    final int height;
    SetSizeTask(VrRenderer renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        MethodLoader.nativeVTSetSize(renderer.nativeHandle, width, height);
    }
}
