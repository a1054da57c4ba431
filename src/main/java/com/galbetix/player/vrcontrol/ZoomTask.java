/*
 * Runnable that ControlSync posts when any of the three zoom values changes; when run, it sends
 * the player a MSG_VIDEO_ZOOM payload whose data is the int array.
 */
package com.galbetix.player.vrcontrol;

import com.galbetix.player.model.Payload;
import com.galbetix.player.controller.MediaPlayerControl;
import com.galbetix.player.controller.VideoPlayer;

class ZoomTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;
    final int[] zoomValues;

    ZoomTask(final ControlSync controlSync, final MediaPlayerControl mediaPlayerControl, final int[] zoomValues) {
        owner = controlSync;
        player = mediaPlayerControl;
        this.zoomValues = zoomValues;
    }

    @Override
    public void run() {
        // This is the same payload shape that ControlSync.setPayload reads back as data[0] to
        // data[2] (normal, 180, 360), so the order of zoomValues must match it.
        player.applyPayload(Payload.of(VideoPlayer.MSG_VIDEO_ZOOM, zoomValues));
    }
}
