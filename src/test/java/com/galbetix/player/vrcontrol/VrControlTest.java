/*
 * Robolectric tests of the VR path. The first opens a generated 3840 by 1920 MP4 in
 * VideoPlayerActivity with glasses id 101 stored, then checks VR mode, the renderer's eye offset
 * and that its overlay drives the fragment's player. The second gives ControlSync a call-recording
 * proxy of MediaPlayerControl, edits the state message as the native overlay would, and checks
 * which calls each change makes.
 */
package com.galbetix.player.vrcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galbetix.player.R;
import com.galbetix.player.TestMedia;
import com.galbetix.player.controller.MediaPlayerControl;
import com.galbetix.player.model.Payload;
import com.galbetix.player.model.PlayerControlMessage;
import com.galbetix.player.ui.activity.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrControlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void inVrModeTheGlassesReachTheRendererAndTheOverlayDrivesThePlayer() throws Exception {
        // The glasses id goes into the default preferences before the activity is built, so it is
        // already there when setup runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_glasses_id", 101).commit();
        TestMedia.device();
        File video = TestMedia.mp4(new File(tmp.getRoot(), "v.mp4"), 120000, 3840, 1920);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))).setup().get();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(true, TestMedia.field(fragment, "vrMode"));

        com.galbetix.player.controller.VrRenderer renderer = TestMedia.field(fragment, "renderer");
        // Cardboard v2: 36.8 mm between the lenses, half of it for each eye
        assertEquals(0.0184f, (float) TestMedia.field(renderer, "eyeOffset"), 1e-6f);
        ControlSync overlay = (ControlSync) renderer.getWidget();
        // The overlay holds the player in a WeakReference, so it is dereferenced before the
        // identity check.
        WeakReference<MediaPlayerControl> driven = TestMedia.field(overlay, "mediaPlayer");
        assertSame(TestMedia.field(fragment, "player"), driven.get());
    }

    @Test
    public void eachChangeOfTheOverlaysStateBecomesTheMatchingPlayerCall() {
        final List<String> calls = new ArrayList<>();
        // Each call is recorded as its name and arguments; a Payload prints as its type followed
        // by its int array, so a Payload of type 11 with a null array prints as 11null. The proxy
        // returns false, 0 or null to match the method's return type.
        MediaPlayerControl player = (MediaPlayerControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediaPlayerControl.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg instanceof Payload
                                ? ((Payload) arg).type + Arrays.toString((int[]) ((Payload) arg).data) : arg);
                    }
                    calls.add(call.toString());
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
                });
        ControlSync sync = new ControlSync(RuntimeEnvironment.getApplication());
        sync.setMediaPlayer(player);
        sync.setPlayState(2);

        // what the native overlay does with its copy of the message
        PlayerControlMessage changed = sync.snapshotState();
        changed.state = PlayerControlMessage.STATE_PAUSED;
        changed.progress = 5000;
        changed.volume = 3;
        changed.mode = 7;
        changed.ar = 2;
        changed.zoom360 = 60;
        changed.action = 1;
        // Seven changed fields give seven calls in the order asserted: the paused state gives
        // pause, progress gives seekTo 5000, volume gives setVolume 3, zoom360 60 goes in a type
        // 10 payload as [0, 0, 60], and the last call carries a type 11 payload with no data.
        sync.dispatchChanges();
        // Idling the main looper runs whatever the dispatch posted there before the calls are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pause", "seekTo 5000", "setVolume 3", "setVideoMode 2 1", "setRatio 2",
                "applyPayload 10[0, 0, 60]", "applyPayload 11null"), calls);

        calls.clear();
        // Changes to the object that snapshotState returns are what dispatchChanges reads, even
        // when no reference to that object is kept.
        sync.snapshotState().state = PlayerControlMessage.STATE_PLAYING;
        sync.dispatchChanges();
        shadowOf(Looper.getMainLooper()).idle();
        // STATE_PLAYING makes no call while the play state set earlier is 2, but makes start once
        // it is 0.
        assertEquals(Arrays.asList(), calls);
        sync.setPlayState(0);
        sync.snapshotState().state = PlayerControlMessage.STATE_PLAYING;
        sync.dispatchChanges();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start"), calls);
    }
}
