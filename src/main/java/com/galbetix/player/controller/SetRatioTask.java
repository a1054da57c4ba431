/*
 * Applies an aspect ratio through a native call. The renderer's handle is read when the task runs
 * on the GL thread, not when the task is built.
 */
package com.galbetix.player.controller;

import com.galbetix.player.util.MethodLoader;

class SetRatioTask implements Runnable {
    final VrRenderer renderer;
    final int ratio;
    SetRatioTask(VrRenderer renderer, int ratio) {
        this.renderer = renderer;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        MethodLoader.nativeVTSetRatio(renderer.nativeHandle, ratio);
    }
}
