/*
 * Runnable that, when run, sends three zoom values and the renderer's nativeHandle to
 * MethodLoader.nativeVTSetZoom.
 */
package com.galbetix.player.controller;

import com.galbetix.player.util.MethodLoader;

class SetZoomTask implements Runnable {
    final VrRenderer renderer;
    final int[] zoomValues;

    SetZoomTask(final VrRenderer renderer, final int[] zoomValues) {
        this.renderer = renderer;
        this.zoomValues = zoomValues;
    }

    @Override
    public void run() {
        // zoomValues must hold at least three entries; the array is kept by reference, so it is
        // read when run executes, not when the task is built.
        MethodLoader.nativeVTSetZoom(renderer.nativeHandle, zoomValues[0], zoomValues[1], zoomValues[2]);
    }
}
