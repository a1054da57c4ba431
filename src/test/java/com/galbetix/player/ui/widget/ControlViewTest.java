/*
 * Robolectric tests of two widgets: how FullscreenControlView turns a position, a duration and a
 * buffered percentage into seek bar values and time labels, and how SearchSnippet strips braces
 * and bolds the words between them.
 */
package com.galbetix.player.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetix.player.R;
import com.galbetix.player.ui.activity.HelloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlViewTest {

    @Test
    public void progressIsOnAThousandScaleAndTimesShowHoursOnlyWhenNeeded() {
        HelloActivity activity = Robolectric.buildActivity(HelloActivity.class).setup().get();
        FullscreenControlView controls = new FullscreenControlView(activity, true);
        controls.setAnchorView(new FrameLayout(activity));
        SeekBar progress = controls.findViewById(R.id.mediacontroller_progress);
        TextView current = controls.findViewById(R.id.time_current);
        TextView duration = controls.findViewById(R.id.duration);

        // 30000 of 120000 ms is a quarter, which is 250 on the thousand scale; 50 percent buffered
        // gives 500.
        controls.updateProgress(30000, 120000, 50);
        assertEquals(250, progress.getProgress());
        assertEquals(500, progress.getSecondaryProgress());
        assertEquals("00:30 02:00", current.getText() + " " + duration.getText());

        // a zero duration leaves the position where it was
        controls.updateProgress(5000, 0, 0);
        assertEquals(250, progress.getProgress());
        // The labels still take the new values: 5000 ms reads 00:05 and the zero duration reads
        // 00:00.
        assertEquals("00:05 00:00", current.getText() + " " + duration.getText());

        // 3725000 ms is 1 h 2 min 5 s, so both labels gain an hour part, with no leading zero on
        // the hour.
        controls.updateProgress(3725000, 7200000, 100);
        assertEquals("1:02:05 2:00:00", current.getText() + " " + duration.getText());

        // while preparing the buffered part shows full, and clears when prepared
        controls.setSecondaryProgress(Integer.MAX_VALUE);
        // Integer.MAX_VALUE ends up as 1000, the top of the scale.
        assertEquals(1000, progress.getSecondaryProgress());
        controls.setSecondaryProgress(0);
        assertEquals(0, progress.getSecondaryProgress());
    }

    @Test
    public void snippetsShowBracedWordsInBold() {
        SearchSnippet snippet = new SearchSnippet(Robolectric.buildActivity(HelloActivity.class).get(), null);
        // Both {VR} lose their braces and turn bold; the empty pair {} stays as plain text.
        snippet.setText("{VR} video and {VR} {}");
        assertEquals("VR video and VR {}", snippet.getText().toString());
        // The tag keeps the text as given, braces included.
        assertEquals("{VR} video and {VR} {}", snippet.getTag());
        Spanned text = (Spanned) snippet.getText();
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(2, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("VR", text.subSequence(text.getSpanStart(bold[1]), text.getSpanEnd(bold[1])).toString());
        // 13 is the length of "VR video and " once the first pair of braces is gone.
        assertEquals(13, text.getSpanStart(bold[1]));
    }
}
