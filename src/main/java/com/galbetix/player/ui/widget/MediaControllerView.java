package com.galbetix.player.ui.widget;

import android.view.ViewGroup;

import com.galbetix.player.controller.MediaPlayerControl;
import com.galbetix.player.model.Payload;

public interface MediaControllerView {
    void setPlayState(int state);

    void setVolume(int volume, int maxVolume);

    /**
     * Actualiza la progress bar que muestra la posición actual dentro del vídeo
     *
     * @param current   posición actual
     * @param duration  duración
     * @param percent   porcentaje de buffering
     */
    void updateProgress(long current, long duration, int percent);

    void setPayload(Payload payload);

    boolean isControlsShowing();

    void hide();

    void setSecondaryProgress(int progress);

    void setVideoMode(int type, int mode);

    void show();

    void setAR(int value);

    void setAnchorView(ViewGroup anchor);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaPlayerControl player);
}
