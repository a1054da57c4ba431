package com.galbetix.player.controller;

import com.galbetix.player.model.Payload;

/**
 * What the controller views may ask of the player: playback, position, volume and the projection
 * of the video.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    /**
     * Positions and durations are in milliseconds; the key actions seek by 15000 and 5000.
     */
    void seekTo(long msec);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getVolume();

    int getMaxVolume();

    /**
     * Key actions change this by one step at a time.
     */
    void setVolume(int value);

    void setRatio(int newRatio);

    void applyPayload(Payload payload);

    void setVideoMode(int type, int mode);
}
