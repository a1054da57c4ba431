/*
 * Runnable that, when run, passes the renderer's nativeHandle to MethodLoader.nativeVTRecenter;
 * the handle is read at run time, not at construction.
 */
package com.galbetix.player.controller;

import com.galbetix.player.util.MethodLoader;

class RecenterTask implements Runnable {
    final VrRenderer renderer;

    RecenterTask(final VrRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        MethodLoader.nativeVTRecenter(renderer.nativeHandle);
    }
}
