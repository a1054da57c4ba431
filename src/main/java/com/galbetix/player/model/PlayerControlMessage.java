/*
 * Carries the player's control state (playback state, progress, duration, volume, display mode,
 * zoom levels and an action) in fields that native code accesses. The from method copies every
 * field of another message into this one.
 */
package com.galbetix.player.model;

import tv.danmaku.ijk.media.player.annotations.AccessedByNative;

public class PlayerControlMessage {
    @AccessedByNative
    public int state;
    @AccessedByNative
    public long progress;
    @AccessedByNative
    public long duration;

    @AccessedByNative
    public int volume;
    @AccessedByNative
    public int maxVolume;

    @AccessedByNative
    public int mode;
    @AccessedByNative
    public int ar;
    @AccessedByNative
    public int zoomNormal;

    @AccessedByNative
    public int zoom180;
    @AccessedByNative
    public int zoom360;

    @AccessedByNative
    public int action;

    /**
     * The two values the state field is compared against.
     */
    public static final int STATE_PAUSED = 0;
    public static final int STATE_PLAYING = 1;

    /**
     * Copies field by field into this object; a null msg throws NullPointerException.
     */
    public final void from(PlayerControlMessage msg) {
        state = msg.state;
        progress = msg.progress;
        duration = msg.duration;
        volume = msg.volume;
        maxVolume = msg.maxVolume;
        mode = msg.mode;
        ar = msg.ar;
        zoomNormal = msg.zoomNormal;
        zoom180 = msg.zoom180;
        zoom360 = msg.zoom360;
        action = msg.action;
    }
}
