/*
 * Forwards each video size change to the renderer, which applies it on the GL thread. With no
 * renderer set, the size is dropped.
 */
package com.galbetix.player.controller;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayer owner;
    VideoSizeListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (owner.renderer != null) {
            owner.renderer.setSize(width, height);
        }
    }
}
