/*
 * Drives the video player end to end on simulated Android: tests write small MP4 headers with
 * TestMedia, open them in VideoPlayerActivity through a view intent, read the player out of the
 * activity's fragment by reflection, then advance the main looper to check state, position,
 * controls and keys. The activity and player fields are filled by play and read by the controls
 * and key helpers, so each activity test calls a play overload first. The last two tests build a
 * bare player with a recording renderer, so queued requests and zoom handling can be checked
 * without an activity.
 */
package com.galbetix.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.galbetix.player.MainApp;
import com.galbetix.player.R;
import com.galbetix.player.TestMedia;
import com.galbetix.player.model.Payload;
import com.galbetix.player.ui.activity.HelloActivity;
import com.galbetix.player.ui.activity.VideoPlayerActivity;
import com.galbetix.player.ui.widget.FullscreenControlView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * A fresh directory for each test, so names such as v.mp4 can repeat from test to test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by play(VideoPlayerActivity); stays null until a play overload has run.
     */
    private VideoPlayerActivity activity;
    private VideoPlayer player;

    /**
     * setup() takes the activity through create, start and resume, so its fragment and player
     * exist before the overload below looks for them.
     */
    private void play(Intent intent) throws Exception {
        play(Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get());
    }

    /**
     * The fragment in main_content keeps the player in a field named "player", found by walking up
     * its class chain. The wait ends on error as well as on playing, so a source that can't open
     * doesn't use up the whole wait.
     */
    private void play(VideoPlayerActivity started) throws Exception {
        activity = started;
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.main_content);
        player = TestMedia.field(fragment, "player");
        TestMedia.idleUntil(() -> player.playState == VideoPlayer.PLAYSTATE_PLAYING
                || player.playState == VideoPlayer.PLAYSTATE_ERROR);
    }

    /**
     * The media provider and storage permission must be in place before the activity starts, so
     * device() runs ahead of the start.
     */
    private void play(File video) throws Exception {
        TestMedia.device();
        play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)));
    }

    /**
     * The on-screen controls live inside the player's controller, in a field named
     * "fullscreenControl".
     */
    private FullscreenControlView controls() throws Exception {
        return TestMedia.field(player.controller, "fullscreenControl");
    }

    /**
     * Moves the looper's clock ahead by ms and runs everything that falls due in that span,
     * without sleeping real time; the position assertions show playback following this clock.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a down and then an up, as one full press, so a handler that acts on either of them
     * sees it.
     */
    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void aVideoPlaysAndFollowsItsControlsAndKeys() throws Exception {
        // A 120000 ms header gives the 02:00 duration label checked below.
        play(TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 1280, 720));
        assertTrue(player.isPlaying());
        FullscreenControlView controls = controls();
        assertTrue(controls.isShowing());
        assertEquals("02:00", ((TextView) controls.findViewById(R.id.duration)).getText().toString());
        // Two seconds of looper time move the current-time label from 00:00 to 00:02.
        idleFor(2000);
        assertEquals("00:02", ((TextView) controls.findViewById(R.id.time_current)).getText().toString());

        controls.findViewById(R.id.pause).performClick();
        assertEquals(VideoPlayer.PLAYSTATE_PAUSED, player.playState);
        SeekBar seekBar = controls.findViewById(R.id.mediacontroller_progress);
        // The asserted 60000 reads progress 500 as half of a 1000-step bar: 500 / 1000 × 120000
        // ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        assertEquals(60000, player.getCurrentPosition());
        // Rewind goes back 5 s (60000 to 55000), and fast forward then goes ahead 15 s (55000 to
        // 70000).
        controls.findViewById(R.id.rew).performClick();
        assertEquals(55000, player.getCurrentPosition());
        controls.findViewById(R.id.ffwd).performClick();
        assertEquals(70000, player.getCurrentPosition());
        // The pause button toggles, so this second click resumes, and 1 s of looper time takes
        // 70000 to 71000.
        controls.findViewById(R.id.pause).performClick();
        idleFor(1000);
        assertEquals(71000, player.getCurrentPosition());

        // hidden after 3 s, a touch brings the controls back
        idleFor(3000);
        assertFalse(controls.isShowing());
        View view = activity.findViewById(R.id.cardboard_view);
        // A single ACTION_DOWN at (5, 5) on the video view is all that is needed to bring the
        // hidden controls back.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(controls.isShowing());

        // the headset button: one press pauses, two go back 5 s, three forward 15 s
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        // Waiting 300 ms lets a single press settle as one press, which pauses; the two presses
        // after it are likewise counted together once the 300 ms pass.
        idleFor(300);
        assertFalse(player.isPlaying());
        long at = player.getCurrentPosition();
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        idleFor(300);
        // Two presses go back 5 s from the paused position at.
        assertEquals(at - 5000, player.getCurrentPosition());
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_HEADSETHOOK);
        }
        // Three presses act without any wait: at - 5000 + 15000 gives at + 10000.
        assertEquals(at + 10000, player.getCurrentPosition());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // D-pad up raises the music stream by exactly one step.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the end of the video completes playback
        player.start();
        // The position is already past the 60 s mark of the 120 s video, so 60 s of playback is
        // enough to reach its end.
        idleFor(60000);
        assertEquals(VideoPlayer.PLAYSTATE_PLAYBACK_COMPLETED, player.playState);
    }

    @Test
    public void aPlayerRestoredWithItsScreenStillTakesTheKeys() throws Exception {
        TestMedia.device();
        File video = TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 1280, 720);
        play(Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)))
                .setup().recreate().get());
        player.pause();
        player.seekTo(60000);
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        // Paused at 60000, two headset presses go back 5 s, to 55000.
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        idleFor(300);
        assertEquals(55000, player.getCurrentPosition());
    }

    @Test
    public void anUnplayableSourceShowsAnErrorThatFadesOnce() throws Exception {
        // No file is written at this path, so opening it fails.
        play(new File(tmp.getRoot(), "missing.mp4"));
        assertEquals(VideoPlayer.PLAYSTATE_ERROR, player.playState);
        assertFalse(player.isPlaying());
        // A player in the error state reports a duration of -1.
        assertEquals(-1, player.getDuration());
        // The message is the first TextView found in the overlay, depth first.
        TextView label = TestMedia.find(activity.findViewById(R.id.overlay), TextView.class);
        assertEquals(activity.getString(R.string.msg_cannot_play), label.getText().toString());
        idleFor(3500);
        // By 3.5 s the message has faded to full transparency.
        assertEquals(0f, label.getAlpha(), 0f);
    }

    @Test
    public void theChosenModeIsRememberedAndALibraryThumbnailSetsItsMode() throws Exception {
        play(TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 1280, 720));
        Spinner spinner = controls().findViewById(R.id.video_selection);
        // The spinner entry at index 4 is the mode that getVideoType reports as 1.
        spinner.setSelection(4);
        idleFor(100);
        assertEquals(1, controls().getVideoType());
        activity.finish();

        // the next player starts with 180° side by side
        File video = TestMedia.mp4(new File(tmp.getRoot(), "sbs/v.mp4"), 120000, 3840, 960);
        play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)));
        assertEquals(4, ((Spinner) controls().findViewById(R.id.video_selection)).getSelectedItemPosition());

        // a library video whose thumbnail has matching left and right halves, each twice as wide
        // as high, is 360° side by side
        Bitmap thumbnail = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        // In the top half the red channel is x % 200, so columns x and x + 200 match; the two 200
        // × 100 halves are therefore equal, and each is twice as wide as high. The bottom half is
        // plain blue.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 100; y++) {
                thumbnail.setPixel(x, y, y < 50 ? Color.rgb(x % 200, 0, 0) : Color.BLUE);
            }
        }
        // The thumbnail is written beside the video, with the same base name.
        TestMedia.png(new File(tmp.getRoot(), "sbs/v.png"), thumbnail);
        // scanFile adds the video to the media library and returns its row URI, whose last segment
        // is the numeric id that is passed as content_id.
        Uri row = MediaProvider.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), video);
        play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)).putExtra("content_id", Long.parseLong(row.getLastPathSegment())));
        // With the library id given, the thumbnail's halves decide the mode: type 2 with mode 1,
        // not the index 4 remembered earlier.
        assertEquals(2, controls().getVideoType());
        assertEquals(1, controls().getVideoMode());
    }

    @Test
    public void aCopyNotSignedByTheMakerIsSentToTheGreeting() throws Exception {
        // The first-run flag is turned off before the player starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_run", false).commit();
        play(TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 1280, 720));
        // The test build is not signed with the key the app looks for, so checkSignature is false
        // and the player starts HelloActivity.
        assertFalse(MainApp.getSettings().checkSignature());
        assertEquals(HelloActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theControlsComeBackWithTheNavigationBar() throws Exception {
        play(TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 1280, 720));
        // After 3.5 s the controls have hidden, as in the first test.
        idleFor(3500);
        assertFalse(controls().isShowing());
        View decor = activity.getWindow().getDecorView();
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The navigation bar is hidden and then shown again; its return brings the controls back.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue(controls().isShowing());
    }

    /**
     * A player that records the renderer calls, for the rules below.
     */
    private static class RecordingRenderer extends VrRenderer {
        int[] zoom;
        int resets;

        /**
         * An empty weak reference, so the renderer has no owner; the overrides only record the
         * calls they receive.
         */
        RecordingRenderer(Context context) {
            super(context, new WeakReference<>(null));
        }

        @Override
        public void setZoom(int[] zoom) {
            this.zoom = zoom;
        }

        @Override
        public void resetView() {
            resets++;
        }
    }

    /**
     * A HelloActivity gives the controls an activity to be built with; the controller comes from
     * the vrcontrol VrRenderer, a different class from the one RecordingRenderer extends.
     * setRenderer hands the renderer its zoom straight away, as the zoom test below shows.
     */
    private VideoPlayer newPlayer(Context context, RecordingRenderer renderer) {
        HelloActivity host = Robolectric.buildActivity(HelloActivity.class).setup().get();
        VideoPlayer player = new VideoPlayer(context, null, new FrameLayout(context));
        player.setController(new MediaControllerManager(new FullscreenControlView(host, true),
                new com.galbetix.player.vrcontrol.VrRenderer(context).getController(), false));
        player.setRenderer(renderer);
        return player;
    }

    @Test
    public void requestsWhilePreparingAreCarriedOutOncePrepared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoPlayer player = newPlayer(context, new RecordingRenderer(context));
        File video = TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 1280, 720);
        player.openVideo(Uri.fromFile(video), null, 0, new SurfaceTexture(1));
        // openVideo returns while the player is still preparing, so the seek and start below are
        // made before it is ready.
        assertEquals(VideoPlayer.PLAYSTATE_PREPARING, player.playState);
        player.seekTo(30000);
        player.start();
        // The seek is held back while preparing, so the position still reads 0.
        assertEquals(0, player.getCurrentPosition());
        TestMedia.idleUntil(() -> player.playState == VideoPlayer.PLAYSTATE_PLAYING);
        // Once playing, the held seek has taken effect: about 30000, within 100 ms.
        assertEquals(30000, player.getCurrentPosition(), 100);

        // an error leaves it out of playback until the next openVideo
        player.openVideo(Uri.fromFile(new File(tmp.getRoot(), "none.mp4")), null, 0, new SurfaceTexture(1));
        TestMedia.idleUntil(() -> player.playState == VideoPlayer.PLAYSTATE_ERROR);
        // After the error, start neither plays nor moves the position, until a later openVideo.
        player.start();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void zoomIsSavedForTheNextPlayerAndResetRecenters() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingRenderer renderer = new RecordingRenderer(context);
        VideoPlayer player = newPlayer(context, renderer);
        // Before any zoom message, the renderer's first zoom value is 90.
        assertEquals(90, renderer.zoom[0]);
        player.applyPayload(Payload.of(VideoPlayer.MSG_VIDEO_ZOOM, new int[]{80, 70, 60}));
        // A reset message calls resetView on the renderer once.
        player.applyPayload(Payload.of(VideoPlayer.MSG_RESET));
        assertEquals(1, renderer.resets);

        RecordingRenderer next = new RecordingRenderer(context);
        newPlayer(context, next);
        // The second player's renderer gets 80 and 60 at indexes 0 and 2, so the zoom set on the
        // first player outlives that player.
        assertEquals(80, next.zoom[0]);
        assertEquals(60, next.zoom[2]);
    }
}
