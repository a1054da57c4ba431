/*
 * Unlike ijkplayer's engine, this player produces no picture and no sound. The surface it is given
 * is kept but never drawn on. The info listener is stored but never called, whereas the real
 * engine reports events such as the start of video rendering through it.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's FFmpeg engine. It decodes nothing, but behaves like the engine towards
 * its listeners: prepareAsync reads the duration and frame size from the MP4 header of the
 * source on a thread of its own, then reports the size and the prepared state on the main thread;
 * playback runs on a clock from the last seek and reports completion at the end; a source that
 * cannot be opened or read is reported through onError.
 */
public final class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static boolean librariesLoaded = false;
    private static int logLevel = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = duration;
            if (completionListener != null) {
                completionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private Context context;
    private Uri uri;
    private Map<String, String> headers;
    private Surface surface;
    private boolean logEnabled;
    /**
     * Counts opened sources, so a header read that ends after reset or release is dropped.
     */
    private int generation = 0;
    private boolean prepared = false;
    private boolean playing = false;
    private long duration = 0;
    private long position = 0;
    private long playStartedAt = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;

    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener sizeChangedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;

    public IjkMediaPlayer() {
        loadLibrariesOnce(null);
    }

    /**
     * Loads the native library once per process; a null loader loads it by its short name.
     */
    public static synchronized void loadLibrariesOnce(IjkLibLoader loader) {
        if (!librariesLoaded) {
            (loader != null ? loader : new d()).loadLibrary("ijkplayer");
            librariesLoaded = true;
        }
    }

    public static void native_setLogLevel(int level) {
        // The level is only stored and read nowhere, whereas ijkplayer passes it on to its native
        // logger.
        logLevel = level;
    }

    /**
     * Classifies a video thumbnail by its pixels. The mode is 1 when the left and right halves
     * match (side by side), 2 when the upper and lower halves do (top and bottom), else 0; the type
     * comes from the shape of one eye's picture: about twice as wide as high is 2 (360°), about
     * square is 1 (180°), else 0 (flat). Returns type << 4 | mode, or -1 when it cannot tell.
     */
    public static int native_check(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 2 || height < 2) {
            return -1;
        }
        boolean sideBySide = halvesMatch(bitmap, width / 2, 0);
        boolean topBottom = halvesMatch(bitmap, 0, height / 2);
        if (sideBySide && topBottom) {
            return -1;
        }
        int mode = sideBySide ? 1 : topBottom ? 2 : 0;
        float ratio = (sideBySide ? width / 2f : width) / (topBottom ? height / 2f : height);
        int type = Math.abs(ratio - 2f) < 0.25f ? 2 : Math.abs(ratio - 1f) < 0.15f ? 1 : 0;
        return type << 4 | mode;
    }

    /**
     * Compares the first half of the picture with the half that lies dx, dy away, on a grid of
     * samples; a mean difference under 12 per channel is a match.
     */
    private static boolean halvesMatch(Bitmap bitmap, int dx, int dy) {
        int w = dx > 0 ? dx : bitmap.getWidth();
        int h = dy > 0 ? dy : bitmap.getHeight();
        long diff = 0;
        int samples = 0;
        for (int y = 0; y < h; y += Math.max(1, h / 32)) {
            for (int x = 0; x < w; x += Math.max(1, w / 32)) {
                int a = bitmap.getPixel(x, y);
                int b = bitmap.getPixel(x + dx, y + dy);
                diff += Math.abs((a >> 16 & 0xff) - (b >> 16 & 0xff))
                        + Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff))
                        + Math.abs((a & 0xff) - (b & 0xff));
                samples++;
            }
        }
        return diff < 12L * 3 * samples;
    }

    public void setOption(int category, String name, long value) {
        // Options are kept under a "category:name" key and never read, whereas ijkplayer hands
        // them to its native player before preparing.
        options.put(category + ":" + name, value);
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only held, so nothing reaches the screen, unlike ijkplayer, which renders
        // decoded frames onto it.
        this.surface = surface;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void prepareAsync() {
        final int openedAs = ++generation;
        final Uri source = uri;
        new Thread("IjkPrepare") {
            @Override
            public void run() {
                readHeader(openedAs, source);
            }
        }.start();
    }

    private void readHeader(final int openedAs, Uri source) {
        long readDuration = -1;
        int width = 0;
        int height = 0;
        try (InputStream in = open(source); IsoFile isoFile = new IsoFile(Channels.newChannel(in))) {
            MovieBox movie = isoFile.getMovieBox();
            if (movie != null) {
                MovieHeaderBox header = movie.getMovieHeaderBox();
                readDuration = header.getDuration() * 1000 / header.getTimescale();
                for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                    if (track.getTrackHeaderBox().getWidth() > 0) {
                        width = (int) track.getTrackHeaderBox().getWidth();
                        height = (int) track.getTrackHeaderBox().getHeight();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read " + source + ": " + e);
        }
        final long result = readDuration;
        final int w = width;
        final int h = height;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (openedAs == generation) {
                    onHeaderRead(result, w, h);
                }
            }
        });
    }

    private InputStream open(Uri source) throws IOException {
        String scheme = source.getScheme();
        if ("file".equals(scheme)) {
            return new FileInputStream(source.getPath());
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return connection.getInputStream();
        }
        return context.getContentResolver().openInputStream(source);
    }

    private void onHeaderRead(long readDuration, int width, int height) {
        if (readDuration < 0) {
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        duration = readDuration;
        videoWidth = width;
        videoHeight = height;
        prepared = true;
        if (sizeChangedListener != null) {
            sizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (bufferingListener != null) {
            // The whole source is reported as buffered at once, with no later progress updates,
            // unlike a real download.
            bufferingListener.onBufferingUpdate(this, 100);
        }
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            if (position >= duration) {
                position = 0;
            }
            playing = true;
            playStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (playing) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - playStartedAt);
        }
        return position;
    }

    @Override
    public void seekTo(long msec) {
        // The seek takes effect at once and, since this interface declares no seek-complete
        // listener, no event follows it.
        position = Math.max(0, Math.min(duration, msec));
        if (playing) {
            playStartedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacks(completion);
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
        videoWidth = 0;
        videoHeight = 0;
        uri = null;
    }

    @Override
    public void release() {
        reset();
        surface = null;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }
}
