package com.galbetix.player.ui.widget;

import android.view.ViewGroup;

import com.galbetix.player.controller.MediaPlayerControl;
import com.galbetix.player.model.Payload;

public interface MediaControllerView {
    void setVideoMode(int value);

    void setVideoSize(int width, int height);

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

    void setSecondaryProgress(int duration);

    void setBufferSize(int current, int duration);

    void show();

    void setAR(int value);

    void setAnchorView(ViewGroup bcv);

    void setEnabled(boolean b);

    void setMediaPlayer(MediaPlayerControl pc);
}
