/*
 * Stores each buffering percentage the player reports on the owning VideoPlayer, which
 * getBufferPercentage returns while a player exists.
 */
package com.galbetix.player.controller;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
    final VideoPlayer owner;
    BufferingListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        owner.bufferPercentage = percent;
    }
}
