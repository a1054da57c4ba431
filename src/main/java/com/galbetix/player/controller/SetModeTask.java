/*
 * Passes a video type and mode to the native renderer through its handle. VrRenderer.setMode
 * queues this task, so it runs on the GL thread after the handle exists.
 */
package com.galbetix.player.controller;

import com.galbetix.player.util.MethodLoader;

class SetModeTask implements Runnable {
    final VrRenderer renderer;
    final int type;
    final int mode;
    SetModeTask(VrRenderer renderer, int type, int mode) {
        this.renderer = renderer;
        this.type = type;
        this.mode = mode;
    }

    @Override
    public void run() {
        MethodLoader.nativeVTSetMode(renderer.nativeHandle, type, mode);
    }
}
