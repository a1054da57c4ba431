/*
 * Builds the whole playback stack in onCreateView from the current settings. It sets up the
 * Cardboard view for VR mode, glasses and screen size, then attaches a VrRenderer. It connects a
 * VideoPlayer to a controller manager that drives a full-screen control and the renderer's widget.
 * Opening the video waits for the GL thread through OpenVideoTask, which then calls openVideo on
 * the main thread. While the fragment is resumed, a handler reposts the progress update every
 * second; onPause stops the updates and pauses playback, and onDestroy releases the player. Keys
 * go through MediaKeyHandler to onKeyAction.
 */
package com.galbetix.player.ui.browse;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galbetix.player.MainApp;
import com.galbetix.player.R;
import com.galbetix.player.controller.MediaControllerManager;
import com.galbetix.player.controller.VideoPlayer;
import com.galbetix.player.controller.VrRenderer;
import com.galbetix.player.model.GlassesType;
import com.galbetix.player.model.PlayerSettings;
import com.galbetix.player.ui.activity.AbstractPlayerActivity;
import com.galbetix.player.ui.activity.BaseActivity;
import com.galbetix.player.ui.activity.VideoPlayerActivity;
import com.galbetix.player.ui.widget.CardboardOverlayView;
import com.galbetix.player.ui.widget.FullscreenControlView;
import com.galbetix.player.util.MediaKeyHandler;
import com.google.vrtoolkit.cardboard.CardboardView;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays the activity's video: joins the Cardboard view, the VR renderer, the player and its
 * controls, and turns keys and touches into player calls.
 */
public class VideoPlayerFragment extends Fragment implements VideoPlayerActivity.PlaybackControls,
        MediaKeyHandler.KeyActionListener, IMediaPlayer.OnErrorListener, View.OnTouchListener {

    private CardboardView cardboardView;
    private CardboardOverlayView overlayView;
    private VrRenderer renderer;
    private VideoPlayer player;
    private MediaControllerManager controllers;
    private MediaKeyHandler keyHandler;
    /**
     * This handler is bound to the looper of the thread that constructs the fragment, and the
     * progress runnable runs on that thread.
     */
    private final Handler handler = new Handler();
    private ProgressUpdateRunnable progressUpdater;
    /**
     * The value is read once when the view is built, so a later settings change only applies to
     * the next view.
     */
    private boolean vrMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        Activity activity = getActivity();
        PlayerSettings settings = MainApp.getSettings();
        vrMode = settings.isVrMode();

        cardboardView = (CardboardView) view.findViewById(R.id.cardboard_view);
        cardboardView.setVRModeEnabled(vrMode);
        GlassesType glasses = GlassesType.findByCode(settings.glassesId);
        // When findByCode gives null, the Cardboard view keeps the device parameters it already
        // has.
        if (glasses != null) {
            glasses.applyTo(cardboardView.getCardboardDeviceParams());
        }
        // The stored displaySize overrides the view's screen size only when useDefaultDisplaySize
        // is false.
        if (!settings.useDefaultDisplaySize) {
            cardboardView.setScreenSize(settings.displaySize);
        }

        // The renderer holds the view only through a weak reference, so it does not keep the view
        // alive by itself.
        renderer = new VrRenderer(activity, new WeakReference<GLSurfaceView>(cardboardView));
        // This is the same parameter object the glasses preset was just applied to, so the
        // renderer sees that preset.
        renderer.setDeviceParams(cardboardView.getCardboardDeviceParams());
        cardboardView.setRenderer(renderer);

        player = new VideoPlayer(activity, cardboardView, (ViewGroup) view.findViewById(R.id.controller_anchor));
        // The full-screen control is created here, and the overlay control comes from the
        // renderer. vrMode decides which of the two counts as visible.
        controllers = new MediaControllerManager(new FullscreenControlView((BaseActivity) activity, true),
                renderer.getWidget(), vrMode);
        // The controller comes first, so setRenderer shows it the saved mode and zoom.
        player.setController(controllers);
        // It uses the same handler that onResume posts to and onPause removes from, so
        // removeCallbacks can find it.
        progressUpdater = new ProgressUpdateRunnable(controllers, handler);
        player.setRenderer(renderer);
        player.setErrorListener(this);
        cardboardView.setOnTouchListener(this);

        overlayView = (CardboardOverlayView) view.findViewById(R.id.overlay);
        keyHandler = new MediaKeyHandler(this);

        // The video opens once the renderer's SurfaceTexture exists.
        Intent intent = activity.getIntent();
        // When the intent has no content_id extra, thumbId is 0.
        renderer.runOnGlThread(new OpenVideoTask(this, intent.getData(), intent.getLongExtra("content_id", 0)));
        return view;
    }

    void openVideo(Uri uri, long thumbId) {
        player.openVideo(uri, null, thumbId, renderer.getSurfaceTexture());
        player.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        cardboardView.onResume();
        // This post starts the one-second loop, and from then on each run reposts itself.
        handler.post(progressUpdater);
    }

    @Override
    public void onPause() {
        // This stops the loop. Without it the runnable would keep reposting itself while the
        // screen is hidden.
        handler.removeCallbacks(progressUpdater);
        player.pause();
        cardboardView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        overlayView.showMessage(getString(R.string.msg_cannot_play));
        // Returning true marks the error as handled once the message is on the overlay.
        return true;
    }

    /**
     * In VR mode a tap is also the overlay's click, at the tap's time.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (vrMode) {
            renderer.setPendingTimestamp(event.getEventTime());
        }
        return player.onTouch(v, event);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return keyHandler.handleKeyEvent(event);
    }

    /**
     * 1 and 10 play or pause, 13 and 14 seek as the controller's buttons do, 15 and 16 change the
     * volume, 2 leaves the player.
     */
    @Override
    public void onKeyAction(int action) {
        // Any action code not listed here does nothing.
        switch (action) {
            case 1:
            case 10:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            case 13:
                // Positions are in milliseconds. From 60000 ms, action 13 seeks to 75000 and
                // action 14 seeks to 55000.
                player.seekTo(player.getCurrentPosition() + 15000L);
                break;
            case 14:
                player.seekTo(player.getCurrentPosition() - 5000L);
                break;
            case 15:
                // The volume moves one step up or down, and the value is not checked against
                // getMaxVolume here.
                player.setVolume(player.getVolume() + 1);
                break;
            case 16:
                player.setVolume(player.getVolume() - 1);
                break;
            case 2:
                // Finishing the activity also takes this fragment through onPause and onDestroy.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onVolumeKey() {
        // Reads the volume from the player and passes it to both controls.
        controllers.updateVolume();
    }

    @Override
    public void showControls() {
        controllers.refresh();
    }

    @Override
    public void hideControls() {
        controllers.hide();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        ((AbstractPlayerActivity) getActivity()).hideSystemUi(hasFocus);
    }
}
