/*
 * Sends every player event to two controller views at once, the full-screen one and the widget
 * that the VR renderer draws, so both always show the same state. The fragment builds it and hands
 * it to the player. It then calls refresh, hide and updateVolume as keys and touches arrive.
 * updateProgress and updateVolume read their values from the player given to setPlayer, so that
 * call has to come first. hasActiveControl is the only method that looks at just one of the two
 * views, chosen by vrMode.
 */
package com.galbetix.player.controller;

import android.view.ViewGroup;

import com.galbetix.player.model.Payload;
import com.galbetix.player.ui.widget.MediaControllerView;

/**
 * Holds the player's controller views, the full-screen one and the VR overlay's, and passes each
 * call on to both.
 */
public class MediaControllerManager {
    private final MediaControllerView fullscreenControl;
    private final MediaControllerView overlayControl;
    /**
     * In VR mode the overlay is the control the user sees; otherwise the full-screen one is.
     */
    private final boolean vrMode;
    /**
     * This stays null until setPlayer is called, and refresh, updateProgress and updateVolume all
     * read it, so setPlayer must run before any of them.
     */
    private MediaPlayerControl player;

    public MediaControllerManager(MediaControllerView fullscreenControl, MediaControllerView overlayControl, boolean vrMode) {
        this.fullscreenControl = fullscreenControl;
        this.overlayControl = overlayControl;
        this.vrMode = vrMode;
    }

    /**
     * Both views get the same player, so the buttons on either one act on a single playback.
     */
    public void setPlayer(MediaPlayerControl player) {
        this.player = player;
        fullscreenControl.setMediaPlayer(player);
        overlayControl.setMediaPlayer(player);
    }

    public void setAnchorView(ViewGroup anchor) {
        fullscreenControl.setAnchorView(anchor);
        overlayControl.setAnchorView(anchor);
    }

    public void setEnabledAll(boolean enabled) {
        fullscreenControl.setEnabled(enabled);
        overlayControl.setEnabled(enabled);
    }

    public void setState(int state) {
        fullscreenControl.setPlayState(state);
        overlayControl.setPlayState(state);
    }

    public void setBufferPercent(int percent) {
        fullscreenControl.setSecondaryProgress(percent);
        overlayControl.setSecondaryProgress(percent);
    }

    public void updateVideoMode(int type, int mode) {
        fullscreenControl.setVideoMode(type, mode);
        overlayControl.setVideoMode(type, mode);
    }

    public void setMediaInfo(Payload payload) {
        fullscreenControl.setPayload(payload);
        overlayControl.setPayload(payload);
    }

    public void setAspectRatio(int ratio) {
        fullscreenControl.setAR(ratio);
        overlayControl.setAR(ratio);
    }

    public void hide() {
        fullscreenControl.hide();
        overlayControl.hide();
    }

    /**
     * Shows the controls with the player's current progress.
     */
    public void refresh() {
        // The progress is set before show, so the controls appear with the current position rather
        // than the last one they held.
        updateProgress();
        fullscreenControl.show();
        overlayControl.show();
    }

    public void updateProgress() {
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // The three values are read once and the same numbers go to both views, so the two cannot
        // disagree within one update.
        int percent = player.getBufferPercentage();
        fullscreenControl.updateProgress(position, duration, percent);
        overlayControl.updateProgress(position, duration, percent);
    }

    /**
     * Hands on the volume and its maximum.
     */
    public void updateVolume() {
        int volume = player.getVolume();
        int maxVolume = player.getMaxVolume();
        fullscreenControl.setVolume(volume, maxVolume);
        overlayControl.setVolume(volume, maxVolume);
    }

    public boolean hasActiveControl() {
        // Only the control the user can see counts here. In VR mode that is the overlay, otherwise
        // the full-screen view, and whatever the other view reports is ignored.
        return vrMode ? overlayControl.isControlsShowing() : fullscreenControl.isControlsShowing();
    }
}
