/*
 * Collects player state reported through the MediaControllerView callbacks into uiState under its
 * lock, and turns changes made during a frame into player commands. Each frame, snapshotState
 * copies uiState into appliedState and appliedState into latestState, VrRenderer.drawFrameBegin
 * hands latestState to native code, and dispatchChanges then compares the two copies field by
 * field. For each field that differs, a small Runnable task is posted to a Handler, so the player
 * is called later on the handler's thread instead of inside the frame. The player is held weakly
 * and is set through setMediaPlayer.
 */
package com.galbetix.player.vrcontrol;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.galbetix.player.model.Payload;
import com.galbetix.player.model.PlayerControlMessage;
import com.galbetix.player.ui.widget.MediaControllerView;
import com.galbetix.player.controller.MediaPlayerControl;
import com.galbetix.player.controller.VideoPlayer;

import java.lang.ref.WeakReference;

class ControlSync implements MediaControllerView {
    private static final String tag = ControlSync.class.getSimpleName();
    /**
     * Written by the player callbacks; every access goes through synchronized (uiState), the only
     * lock this class takes.
     */
    private final PlayerControlMessage uiState = new PlayerControlMessage();
    /**
     * Copy of uiState taken at the start of a frame and used as the baseline that latestState is
     * compared against.
     */
    private final PlayerControlMessage appliedState = new PlayerControlMessage();
    /**
     * Equal to appliedState when snapshotState returns it; any field that later differs from
     * appliedState becomes a posted task.
     */
    private final PlayerControlMessage latestState = new PlayerControlMessage();
    /**
     * Held weakly so this class does not keep the player alive; dispatchChanges does nothing once
     * the reference is cleared.
     */
    private WeakReference<MediaPlayerControl> mediaPlayer;
    private Handler handler;
    final Context context;

    public ControlSync(final Context context) {
        // new Handler() binds to the Looper of the constructing thread, so every posted task runs
        // on that thread, and construction needs a thread that has a Looper.
        this.handler = new Handler();
        this.context = context;
    }

    @Override
    public void setPlayState( final int state) {
        synchronized (uiState) {
            uiState.state = ((state == PlayerControlMessage.STATE_PAUSED) ? PlayerControlMessage.STATE_PAUSED : PlayerControlMessage.STATE_PLAYING);
        }
    }

    @Override
    public void updateProgress( final long progress,  final long duration, final int extra) {
        // extra is ignored; progress and duration are set together under the lock, so a snapshot
        // never pairs a new value of one with an old value of the other.
        synchronized (uiState) {
            uiState.progress = progress;
            uiState.duration = duration;
        }
    }

    @Override
    public void setVolume(final int volume, final int maxVolume) {
        synchronized (uiState) {
            uiState.volume = volume;
            uiState.maxVolume = maxVolume;
        }
    }

    @Override
    public void setAR(final int ar) {
        synchronized (uiState) {
            uiState.ar = ar;
        }
    }

    @Override
    public boolean isControlsShowing() {
        return true;
    }

    @Override
    public void setAnchorView(final ViewGroup viewGroup) {
    }

    @Override
    public void setEnabled(final boolean enabled) {
    }

    @Override
    public void setMediaPlayer(final MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayer = new WeakReference<MediaPlayerControl>(mediaPlayerControl);
    }

    @Override
    public void setVideoMode(final int type, final int mode) {
        // Example: type 1 and mode 2 give 5, which ModeTask splits back into 5 / 3 = 1 and 5 % 3 =
        // 2; the round trip holds only while mode is 0, 1 or 2.
        synchronized (uiState) {
            // both values are packed into one mode number
            uiState.mode = type * 3 + mode;
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void setSecondaryProgress(final int value) {
    }

    @Override
    public void show() {
    }

    @Override
    public void setPayload(final Payload payload) {
        switch (payload.type) {
            case VideoPlayer.MSG_VIDEO_ZOOM: {
                synchronized (uiState) {
                    // payload.data must be an int array of at least three entries in the order
                    // normal, 180, 360, which is the same layout ZoomTask sends.
                    final int[] data = (int[]) payload.data;
                    uiState.zoomNormal = data[0];
                    uiState.zoom180 = data[1];
                    uiState.zoom360 = data[2];
                }
            }
            default: {
            }
        }
    }

    /**
     * The first copy is taken under the lock so all fields come from one moment; the second is
     * taken outside it. Because both copies are equal on return, dispatchChanges finds differences
     * only if latestState changes before it runs, and drawFrameBegin passes latestState to native
     * code in between.
     */
    protected PlayerControlMessage snapshotState() {
        synchronized (uiState) {
            appliedState.from(uiState);
        }
        latestState.from(appliedState);
        return latestState;
    }

    // Applies every value that differs between the snapshot and the copy handed to native code.
    protected void dispatchChanges() {
        // With no player set, or after it has been collected, the changes are dropped, because the
        // next snapshot overwrites both copies.
        if (mediaPlayer == null) {
            return;
        }

        final MediaPlayerControl player = mediaPlayer.get();
        if (player == null) {
            return;
        }

        // Only values 0 and 1 map to pause and start; setPlayState never writes anything else, so
        // other values only come from the native copy.
        if (appliedState.state != latestState.state) {
            if (latestState.state == PlayerControlMessage.STATE_PAUSED) {
                // Tasks are only posted here; they run later on the handler's thread, in the order
                // they were posted during this call.
                this.post(new StopPlaybackTask(this, player));
            } else if (latestState.state == PlayerControlMessage.STATE_PLAYING) {
                this.post(new StartPlaybackTask(this, player));
            } else {
                Log.d(tag, String.format("Invalid state from ui %d", latestState.state));
            }
        }

        // Each task captures the new value when it is posted; duration and maxVolume are never
        // compared.
        if (appliedState.progress != latestState.progress) {
            final long progress = latestState.progress;
            Log.d(tag, String.format("seek to %d", progress));
            this.post(new SeekTask(this, player, progress));
        }

        if (appliedState.volume != latestState.volume) {
            final int volume = latestState.volume;
            Log.d(tag, String.format("volume to %d", volume));
            this.post(new VolumeTask(this, player, volume));
        }

        if (appliedState.mode != latestState.mode) {
            final int mode = latestState.mode;
            Log.d(tag, String.format("mode to %d", mode));
            this.post(new ModeTask(this, player, mode));
        }

        if (appliedState.ar != latestState.ar) {
            final int ar = latestState.ar;
            Log.d(tag, String.format("ar to %d", ar));
            this.post(new ArTask(this, player, ar));
        }

        // One task carries all three zoom values even when only one of them changed.
        if (appliedState.zoomNormal != latestState.zoomNormal || appliedState.zoom180 != latestState.zoom180 || appliedState.zoom360 != latestState.zoom360) {
            final int[] payload = {latestState.zoomNormal, latestState.zoom180, latestState.zoom360};
            this.post(new ZoomTask(this, player, payload));
        }

        // Only the fact that action changed matters here; ActionTask sends a reset without the
        // value.
        if (appliedState.action != latestState.action) {
            this.post(new ActionTask(this, player));
        }
    }

    private void post(final Runnable runnable) {
        handler.post(runnable);
    }
}
