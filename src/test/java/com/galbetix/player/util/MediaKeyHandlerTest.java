/*
 * Robolectric tests of MediaKeyHandler, which reports key presses as action codes to the callback
 * it is built with; the code for headset presses depends on how many come together, and a pause on
 * the main looper can end a run.
 */
package com.galbetix.player.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaKeyHandlerTest {
    private final List<Integer> actions = new ArrayList<>();
    private final MediaKeyHandler handler = new MediaKeyHandler(actions::add);

    private void press(int keyCode) {
        handler.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        handler.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Moves the main looper's clock on by 300 ms, so work the handler delayed on it can run.
     */
    private void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void headsetPressesAreCountedAndAnotherKeyCancelsThem() {
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        pause();
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        pause();
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // One press gave 10 and two gave 14, each reported after its pause; three gave 13 without
        // a pause.
        assertEquals(Arrays.asList(10, 14, 13), actions);

        actions.clear();
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // A headset press followed by another key gives one code, 15, not 10.
        press(KeyEvent.KEYCODE_DPAD_UP);
        pause();
        assertEquals(Arrays.asList(15), actions);
    }

    @Test
    public void unmappedKeysAndReleasesAreLeftToTheSystem() {
        // Unmapped keys and key-up events return false; button B down returns true and reports 2.
        assertEquals(false, handler.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(false, handler.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B)));
        assertEquals(true, handler.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
        assertEquals(Arrays.asList(2), actions);
    }
}
