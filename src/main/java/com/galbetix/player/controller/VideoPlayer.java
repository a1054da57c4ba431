/*
 * Wraps an IjkMediaPlayer behind MediaPlayerControl for a controller and a stereo renderer.
 * openVideo builds a player, attaches this package's listener objects and starts asynchronous
 * preparation, plus an optional thumbnail check. The listeners then write playState, targetState
 * and bufferPercentage back here, and PreparedListener reads seekPosition. playState tracks what
 * the player has reached, while targetState records what the caller asked for, so a start or seek
 * requested during preparation is replayed once preparation finishes. Video type, mode and zoom
 * persist in shared preferences and are pushed to renderer and controller. start, pause, seekTo
 * and setVolume call the controller without a null check, so one must be set first.
 */
package com.galbetix.player.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.galbetix.player.MainApp;
import com.galbetix.player.model.Payload;
import com.galbetix.player.model.PlayerSettings;
import com.galbetix.player.util.AnalyticsHelper;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer implements View.OnTouchListener, MediaPlayerControl {
    static final String TAG = VideoPlayer.class.getSimpleName();

    /**
     * These values are shared by playState and targetState. A player present in any state other
     * than ERROR, IDLE or PREPARING accepts playback calls.
     */
    static final int PLAYSTATE_ERROR = -1;
    static final int PLAYSTATE_IDLE = 0;
    static final int PLAYSTATE_PREPARING = 1;
    static final int PLAYSTATE_PREPARED = 2;
    static final int PLAYSTATE_PLAYING = 3;
    static final int PLAYSTATE_PAUSED = 4;
    static final int PLAYSTATE_PLAYBACK_COMPLETED = 5;

    /**
     * These payload types are handled by applyPayload, and setRenderer also sends MSG_VIDEO_ZOOM
     * to the controller.
     */
    public static final int MSG_VIDEO_ZOOM = 10;
    public static final int MSG_RESET = 11;

    /**
     * Null before openVideo and after release. The listeners reach it, and the controller and
     * renderer, through these package-private fields.
     */
    IMediaPlayer player;
    MediaControllerManager controller;
    VrRenderer renderer;

    private final AudioManager audioManager;
    private final Context context;

    /**
     * setRenderer reads these keys, with defaults of type 2, mode 0 and zoom 90, 75, 75.
     * setVideoMode and applyPayload write them.
     */
    private final String PREFS_NAME = "prefs_video_player";
    private final String KEY_DEFAULT_TYPE = "default_video_type";
    private final String KEY_DEFAULT_MODE = "default_video_mode";
    private final String KEY_ZOOM0 = "video_zoom0";
    private final String KEY_ZOOM1 = "video_zoom1";
    private final String KEY_ZOOM2 = "video_zoom2";
    private final SharedPreferences prefs;
    private final ViewGroup container;
    /**
     * Nothing in this class changes these, so canPause and both seek checks report true.
     */
    private boolean pausable = true;
    private boolean seekBackable = true;
    private boolean seekForwardable = true;

    /**
     * Started by openVideo for a positive thumbnail id. start waits on it once and then clears it,
     * so each opened video is checked at most once.
     */
    private AsyncTask<Long, Void, Integer> thumbnailTask = null;
    /**
     * Wraps the renderer's SurfaceTexture for the player. releasePlayer releases it together with
     * the player.
     */
    private Surface playerSurface;

    /**
     * playState is what the player has actually reached. targetState is the caller's last request,
     * which PreparedListener uses to decide whether to start.
     */
    int playState = PLAYSTATE_IDLE;
    int targetState = PLAYSTATE_IDLE;
    int bufferPercentage;
    /**
     * A seek requested before the player could accept it. Zero means none pending:
     * PreparedListener replays any non-zero value, and seekTo clears it after a direct seek.
     */
    long seekPosition;

    /**
     * Set through setErrorListener. ErrorListener calls it only after updating the states and the
     * controller.
     */
    IMediaPlayer.OnErrorListener externalErrorListener;

    /**
     * One instance of each listener lives as long as this object and is attached again to every
     * new player in openVideo.
     */
    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeListener(this);
    private IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private IMediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);
    private IMediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    private IMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    public VideoPlayer(Context context, GLSurfaceView view, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Hides the old controller before replacing it. The new one gets this player and the container
     * as its anchor. Passing null only hides the old one.
     */
    public void setController(MediaControllerManager controller) {
        if (this.controller != null) {
            this.controller.hide();
        }

        this.controller = controller;
        attachController();
    }

    /**
     * Restores the saved type, mode and zoom into the renderer and mirrors them on the controller.
     * With nothing saved, type 2, mode 0 and zoom {90, 75, 75} apply. The renderer holds these
     * calls until its GL surface exists.
     */
    public void setRenderer(VrRenderer renderer) {
        this.renderer = renderer;

        // A null renderer only clears the field and nothing is restored.
        if (renderer != null) {
            int defaultType = prefs.getInt(KEY_DEFAULT_TYPE, 2);
            int defaultMode = prefs.getInt(KEY_DEFAULT_MODE, 0);
            int[] zoom = new int[]{prefs.getInt(KEY_ZOOM0, 90), prefs.getInt(KEY_ZOOM1, 75), prefs.getInt(KEY_ZOOM2, 75)};

            renderer.setMode(defaultType, defaultMode);
            if (controller != null) {
                controller.updateVideoMode(defaultType, defaultMode);
            }

            renderer.setZoom(zoom);
            if (controller != null) {
                controller.setMediaInfo(Payload.of(MSG_VIDEO_ZOOM, zoom));
            }
        }
    }

    private void attachController() {
        if (controller != null) {
            controller.setPlayer(this);
            controller.setAnchorView(container);
            controller.setEnabledAll(true);
        }
    }

    /**
     * Opens a source in this order: release the old player, request audio focus, build and wire a
     * player, set the data source and surface, then prepare asynchronously. On success the state
     * is PREPARING and playback waits for PreparedListener.
     */
    public void openVideo(Uri uri, Map<String, String> headers, long thumbId, SurfaceTexture surface) {
        // Passing false keeps targetState, so a start requested before this call still takes
        // effect once the new player is prepared.
        releasePlayer(false);
        thumbnailTask = null;

        // request audio focus for playback
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            player = createPlayer();

            // Only a positive id starts the background lookup; start then consults its result.
            if (thumbId > 0) {
                thumbnailTask = new ThumbnailTask(context).execute(thumbId);
            }

            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(sizeChangedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(internalErrorListener);
            player.setOnInfoListener(infoListener);

            // Buffering updates are listened for only when the scheme does not start with "file".
            // A "content" or "http" uri gets the listener, while a file uri leaves
            // bufferPercentage at 0.
            if (!uri.getScheme().toLowerCase().startsWith("file")) {
                player.setOnBufferingUpdateListener(bufferingListener);
            }

            // Cleared so the previous source's buffering value is not reported before new updates
            // arrive.
            bufferPercentage = 0;
            // Headers are passed only above API level 14 and only when non-null; otherwise the
            // plain overload is used and any headers are dropped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && headers != null) {
                player.setDataSource(context, uri, headers);
            } else {
                player.setDataSource(context, uri);
            }

            // Configure the MediaPlayer.
            playerSurface = new Surface(surface);
            player.setSurface(playerSurface);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once. PreparedListener completes the move to PREPARED,
            // replays any pending seek and starts playback if targetState is PLAYING.
            player.prepareAsync();

            playState = PLAYSTATE_PREPARING;
            if (controller != null) {
                controller.setBufferPercent(Integer.MAX_VALUE);
                controller.setState(1);
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            playState = PLAYSTATE_ERROR;
            targetState = PLAYSTATE_ERROR;
            internalErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Unlike the release at the start of openVideo, this also resets targetState to IDLE.
     */
    public void release() {
        releasePlayer(true);
    }

    /**
     * Releasing also gives up the audio focus and the surface taken in openVideo. With a null
     * player nothing happens, and targetState is kept.
     */
    private void releasePlayer(boolean cleartargetstate) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            if (playerSurface != null) {
                playerSurface.release();
            }
            playState = PLAYSTATE_IDLE;
            if (cleartargetstate) {
                targetState = PLAYSTATE_IDLE;
            }
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Builds a player with logging silenced and options taken from the app settings. Hardware
     * decoding is enabled only when hwDecoder is set, and the codec loop-filter value is 8 when
     * preferSpeed is set, else 0.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        player.setLogEnabled(false);

        PlayerSettings settings = MainApp.getSettings();
        if (settings.hwDecoder) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        }

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // With start-on-prepared at 0 the player does not start itself after preparing. Playback
        // begins only through start, which PreparedListener calls when targetState is PLAYING.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 15000000);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", settings.preferSpeed ? 8 : 0);

        return player;
    }

    /**
     * Called by onTouch only after a null check on controller. It hides the controller while it
     * has an active control, otherwise refreshes it into view.
     */
    private void toggleController() {
        if (controller.hasActiveControl()) {
            controller.hide();
        } else {
            controller.refresh();
        }
    }

    /**
     * Blocks the calling thread for up to 3 seconds on the thumbnail check before starting. For
     * example, a result of 33 (0x21) applies type 2 and mode 1. A null or negative result, an
     * exception or a timeout leaves the mode unchanged, and the task is dropped in every case.
     */
    @Override
    public void start() {
        if (thumbnailTask != null) {
            try {
                Integer ret = thumbnailTask.get(3, TimeUnit.SECONDS);
                if (ret != null && ret >= 0) {
                    // video type in the high bits, video mode in the low four bits
                    setVideoMode(ret >> 4, ret & 0xf);
                } else {
                    Log.e(TAG, "Error when get thumbnail " + (ret == null ? "unavailable" : ret));
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                Log.e(TAG, "Exception when get thumbnail " + e.getMessage());
                e.printStackTrace();
            }
            thumbnailTask = null;
        }

        // During preparation only targetState changes, and PreparedListener starts the player once
        // it is ready.
        if (isInPlaybackState()) {
            player.start();
            playState = PLAYSTATE_PLAYING;
        }
        targetState = PLAYSTATE_PLAYING;
        controller.setState(2);
        controller.updateVolume();
    }

    @Override
    public void pause() {
        // Pauses the player only if it is actually playing, but always records PAUSED as the
        // target, so a pause during preparation stops PreparedListener from starting.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            playState = PLAYSTATE_PAUSED;
        }
        targetState = PLAYSTATE_PAUSED;
        controller.setState(0);
    }

    /**
     * Returns -1 until a player is in a playback state.
     */
    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            return player.getDuration();
        }

        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return player.getCurrentPosition();
        }

        return 0;
    }

    /**
     * In a playback state the seek goes straight to the player and clears any pending position.
     * Otherwise the position is stored for PreparedListener. A stored 0 means no pending seek, so
     * seeking to 0 before preparation leaves nothing to replay.
     */
    @Override
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekPosition = 0;

            controller.updateProgress();
        } else {
            seekPosition = msec;
        }
    }

    /**
     * Preparing also counts as playing, even though the player has not started yet.
     */
    @Override
    public boolean isPlaying() {
        return playState == PLAYSTATE_PREPARING || (isInPlaybackState() && player.isPlaying());
    }

    /**
     * Returns the last value from BufferingListener while a player exists, otherwise 0.
     */
    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return bufferPercentage;
        }

        return 0;
    }

    private boolean isInPlaybackState() {
        return (player != null &&
                playState != PLAYSTATE_ERROR &&
                playState != PLAYSTATE_IDLE &&
                playState != PLAYSTATE_PREPARING);
    }

    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackable;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardable;
    }

    /**
     * Reads the system music stream, which is shared with other apps, not a level belonging to
     * this player.
     */
    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVolume(int value) {
        // Flags are 0, so no system volume UI is requested.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        controller.updateVolume();
    }

    /**
     * Needs both a renderer and a controller. The ratio is queued on the renderer's GL thread and
     * mirrored on the controller.
     */
    @Override
    public void setRatio(int newRatio) {
        renderer.setRatio(newRatio);
        controller.setAspectRatio(newRatio);
    }

    /**
     * A zoom payload goes to the renderer, and its first three entries are saved for setRenderer
     * to restore. A reset payload recenters the view. Every payload, including unknown types and a
     * zoom with null data, is then forwarded to the controller.
     */
    @Override
    public void applyPayload(Payload payload) {
        int[] zoom;
        SharedPreferences.Editor edit;

        switch (payload.type) {
            case MSG_VIDEO_ZOOM:
                zoom = (int[]) payload.data;
                if (zoom != null) {
                    renderer.setZoom(zoom);

                    edit = prefs.edit();
                    edit.putInt(KEY_ZOOM0, zoom[0]);
                    edit.putInt(KEY_ZOOM1, zoom[1]);
                    edit.putInt(KEY_ZOOM2, zoom[2]);
                    edit.apply();
                }
                break;
            case MSG_RESET:
                renderer.resetView();
                break;
        }
        controller.setMediaInfo(payload);
    }

    /**
     * Applies the mode to the renderer if there is one, saves it as the default for the next
     * setRenderer, updates the controller and sends an analytics label of type * 3 + mode. For
     * example, type 2 and mode 1 give "7".
     */
    @Override
    public void setVideoMode(int type, int mode) {
        if (renderer != null) {
            renderer.setMode(type, mode);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(KEY_DEFAULT_TYPE, type);
        edit.putInt(KEY_DEFAULT_MODE, mode);
        edit.apply();

        controller.updateVideoMode(type, mode);
        AnalyticsHelper.trackEventWithLabel(context, 500, Integer.toString(type * 3 + mode));

        Log.d(TAG, String.format("Video: %d, %d", type, mode));
    }

    /**
     * Any touch event toggles the controller. Returning false leaves the event unconsumed for
     * other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (controller != null) {
            toggleController();
        }
        return false;
    }

    public void setErrorListener(IMediaPlayer.OnErrorListener listener) {
        externalErrorListener = listener;
    }

    /**
     * Runs on a background thread. It finds the MediaStore thumbnail file for a video id, decodes
     * it and returns native_check's result, which start reads as a packed type and mode. It
     * returns null whenever the lookup or the decode fails.
     */
    public static class ThumbnailTask extends AsyncTask<Long, Void, Integer> {
        private static final String[] PROJECTION = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        private Context context;

        public ThumbnailTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Long... params) {
            return decodeThumbnail(params);
        }

        protected Integer decodeThumbnail(Long... params) {
            // Only the first parameter is used. A missing array, an id of 0 or less, or a null
            // context gives null.
            if (params == null || params[0] <= 0 || context == null) {
                return null;
            }

            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }

            long startTime = System.currentTimeMillis();
            Cursor cursor = null;
            String path = null;
            try {
                // The selection is built from the numeric id; for example, id 42 selects rows
                // whose VIDEO_ID column equals 42.
                cursor = resolver.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        PROJECTION,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + Long.toString(params[0]),
                        null,
                        null,
                        null
                );
                // Uses only the first matching row. Column 0 is DATA, the file path, per
                // PROJECTION.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }

                if (!TextUtils.isEmpty(path)) {
                    Bitmap bmp = BitmapFactory.decodeFile(path, null);
                    if (bmp != null) {
                        // Loads the native libraries before the native call, because this task can
                        // run before any player has loaded them.
                        IjkMediaPlayer.loadLibrariesOnce(null);
                        return IjkMediaPlayer.native_check(bmp);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                // The finally block runs on every path, including the successful return, so the
                // timing is always logged and the cursor always closed.
                Log.d(TAG, String.format("Thumbnail decode: %d ms", (int) (System.currentTimeMillis() - startTime)));
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        }
    }
}
