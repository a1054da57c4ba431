/*
 * A frame-layout media controller that inflates play/pause, skip, rewind, fast-forward, a seek
 * bar, time labels and a video-selection spinner, wires them to listener objects that read this
 * view's package fields, and drives a MediaPlayerControl. setAnchorView must come first: it
 * inflates and binds the widgets, and showWithTimeout only attaches this view to a stored anchor.
 * A Handler holding a weak reference hides the controller when its delayed message 1 arrives, and
 * touches plus most keys and control actions push that deadline back. Callers feed playback state
 * in through updateProgress and updatePlayPauseImage, and spinner positions encode a type and mode
 * pair as type * 3 + mode.
 */
package com.galbetix.player.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetix.player.R;
import com.galbetix.player.controller.MediaPlayerControl;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class BaseControlView extends FrameLayout {
    /**
     * Null until setMediaPlayer; the handler, key dispatch, doPauseResume, updatePlayerButtons and
     * the seek listeners check for null before using it. Package access lets the listener classes
     * reach it.
     */
    MediaPlayerControl mediaPlayer;
    /**
     * Writes into timeBuilder; both are recreated on every bindViews call and are only usable
     * after a bind.
     */
    Formatter formatter;
    StringBuilder timeBuilder;
    TextView currentTimeView;
    Context context;
    /**
     * Current selection pair, mirrored in the spinner at position videoType * 3 + videoMode.
     */
    int videoType = 0;
    int videoMode = 0;

    private boolean hasPlaylist;
    /**
     * True from the moment showWithTimeout adds this view to the anchor until hide removes it; it
     * stops the view being added twice.
     */
    private boolean showing;

    private Handler handler = new ControllerHandler(this);

    private ViewGroup anchorView;
    private View controllerView;

    private ImageButton pauseButton;
    private ImageButton ffwdButton;
    private ImageButton rewButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private EventSpinner videoSelection;
    private ProgressBar progressBar;
    private TextView durationView;
    /**
     * compactMode is true only through the XML constructor; in compact mode bindViews leaves seek
     * and next/prev button visibility as the layout defines it.
     */
    private boolean showSeekButtons;
    private boolean compactMode;

    /**
     * A null next or prev listener keeps the matching button disabled in updateNextPrev and
     * setEnabled.
     */
    private View.OnClickListener nextListener;

    private View.OnClickListener prevListener;

    /**
     * Listener objects are created once per controller and reattached to new widgets on each
     * bindViews.
     */
    private View.OnClickListener pauseListener = new PauseClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    private View.OnClickListener rewindListener = new RewindClickListener(this);

    private View.OnClickListener fastForwardListener = new FastForwardClickListener(this);

    private AdapterView.OnItemSelectedListener videoSelectedListener = new VideoSelectListener(this);

    private EventSpinner.SpinnerEventsListener spinnerListener = new SpinnerEventListener(this);


    /**
     * Holds the controller weakly so a pending delayed hide does not keep a discarded view alive;
     * only what == 1 is acted on.
     */
    private static class ControllerHandler extends Handler {
        private final WeakReference<BaseControlView> controllerRef;

        ControllerHandler(BaseControlView controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseControlView controller = controllerRef.get();
            // A message arriving after the view is collected, or before any player is set, is
            // dropped.
            if (controller == null || controller.mediaPlayer == null) {
                return;
            }
            switch (msg.what) {
                // fade out
                case 1:
                    controller.hide();
                    break;
            }
        }
    }

    /**
     * Constructor used for XML inflation; onFinishInflate binds widgets only once
     * createControllerView has set controllerView.
     */
    public BaseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controllerView = null;
        this.context = context;
        showSeekButtons = true;
        compactMode = true;
    }

    /**
     * Programmatic constructor; compactMode stays false, so bindViews applies showSeekButtons and
     * hides next/prev without a playlist.
     */
    public BaseControlView(Context context, boolean showSeekButtons) {
        super(context);
        this.context = context;
        this.showSeekButtons = showSeekButtons;
    }

    public BaseControlView(Context context) {
        this(context, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (controllerView != null){
            bindViews(controllerView);
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
        // Only stores the anchor; the controller is attached to it later by showWithTimeout.
        anchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Drops any earlier controller so repeated calls leave a single inflated copy filling this
        // frame.
        removeAllViews();
        View v = createControllerView();
        addView(v, frameParams);
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View createControllerView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the match_parent params passed to addView in setAnchorView
        // decide its size.
        controllerView = inflater.inflate(R.layout.media_controller, null);
        bindViews(controllerView);
        return controllerView;
    }

    @SuppressLint("WrongViewCast")
    private void bindViews(View view) {
        pauseButton = (ImageButton) view.findViewById(R.id.pause);
        if (pauseButton != null) {
            // Initial focus on pause lets key presses land there first.
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        ffwdButton = (ImageButton) view.findViewById(R.id.ffwd);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(fastForwardListener);
            if (!compactMode) {
                ffwdButton.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
            }
        }

        rewButton = (ImageButton) view.findViewById(R.id.rew);
        if (rewButton != null) {
            rewButton.setOnClickListener(rewindListener);
            if (!compactMode) {
                rewButton.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
            }
        }
        nextButton = (ImageButton) view.findViewById(R.id.next);
        // in normal (non compact) mode, hide the next and prev buttons when there is
        // no playlist to support them.
        if (nextButton != null && !compactMode && !hasPlaylist ) {
            nextButton.setVisibility(View.GONE);
        }
        prevButton = (ImageButton) view.findViewById(R.id.prev);
        if (prevButton != null && !compactMode && !hasPlaylist) {
            prevButton.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            // Only a SeekBar can be dragged; a plain ProgressBar just displays progress.
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
                // Before Lollipop the thumb, progress and indeterminate drawables are tinted with
                // the theme's textColorPrimaryInverse; each DrawableCompat wrapper must be set
                // back on the bar for the tint to show.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Resources.Theme theme = context.getTheme();
                    TypedValue value = new TypedValue();
                    theme.resolveAttribute(android.R.attr.textColorPrimaryInverse, value, true);
                    ColorStateList color=getResources().getColorStateList(value.resourceId);
                    Drawable thumb = DrawableCompat.wrap(seeker.getThumb());
                    DrawableCompat.setTintList(thumb, color);
                    seeker.setThumb(thumb);
                    Drawable progressDrawable = DrawableCompat.wrap(seeker.getProgressDrawable());
                    DrawableCompat.setTintList(progressDrawable, color);
                    seeker.setProgressDrawable(progressDrawable);
                    Drawable indeterminateDrawable = DrawableCompat.wrap(seeker.getIndeterminateDrawable());
                    DrawableCompat.setTintList(indeterminateDrawable, color);
                    seeker.setIndeterminateDrawable(indeterminateDrawable);
                }
            }
            // A scale of 1000 gives tenths of a percent; updateProgress and ProgressSeekListener
            // both convert with this same 1000.
            progressBar.setMax(1000);
        }
        durationView = (TextView) view.findViewById(R.id.duration);
        currentTimeView = (TextView) view.findViewById(R.id.time_current);
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());
        // Runs after the next/prev lookups so the listeners land on the newly found buttons.
        updateNextPrev();
        videoSelection = (EventSpinner) view.findViewById(R.id.video_selection);
        if (videoSelection != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                videoSelection.setDropDownVerticalOffset(0);
            }

            // Entry order in the array must follow the type * 3 + mode encoding used by
            // setVideoSelection and VideoSelectListener.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    context,
                    R.array.select_video_settings,
                    android.R.layout.simple_spinner_item
            );
            adapter.setDropDownViewResource(R.layout.spinner_video_dropdown_item);

            videoSelection.setAdapter(adapter);
            videoSelection.setOnItemSelectedListener(videoSelectedListener);
            videoSelection.setOnSpinnerEventsListener(spinnerListener);
        }
        // Restores the stored pair on the fresh spinner; the resulting selection callback matches
        // the stored values and is ignored.
        setVideoSelection(videoType, videoMode);
        // Starts on the play icon, matching playback state 0.
        updatePlayPauseImage(0);
    }


    /**
     * Show the controller on screen. It will go away
     * automatically after 3 seconds of inactivity.
     */
    public void show() {
        showWithTimeout(3000);
    }

    /**
     * Disable pause or seek buttons if the stream cannot be paused or seeked.
     */
    private void updatePlayerButtons() {
        if (mediaPlayer == null) {
            return;
        }
        // This method only disables buttons; setEnabled re-enables them first and then calls it.
        try{
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
            if (rewButton != null && !mediaPlayer.canSeekBackward()) {
                rewButton.setEnabled(false);
            }
            if (ffwdButton != null && !mediaPlayer.canSeekForward()) {
                ffwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // The control lacks the canPause/canSeekXYZ methods; leave the buttons enabled.
        }
    }

    /**
     *  Show the controller on screen. It will go away
     *  automatically after 'timeout' milliseconds of inactivity.
     *
     *  @param timeout The timeout in milliseconds. Use 0 to schedule
     *  		no automatic hide.
     */
    public void showWithTimeout(int timeout) {
        // A call while already showing skips the attach and only reschedules the hide.
        if (!showing && anchorView != null) {
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePlayerButtons();

            // Full width, own height, pinned to the bottom of the anchor.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );

            anchorView.addView(this, frameParams);
            showing = true;
        }
        Message msg = handler.obtainMessage(1);
        // Clearing pending messages first keeps one hide in flight: show at 0 s, touch at 2 s,
        // hide at 5 s. With timeout 0 nothing new is scheduled, but a hide already pending is not
        // cancelled.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Check whether the controller is currently visible or not.
     *
     * @return True if the controller is visible. Otherwise false.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // Without an anchor the controller was never attached, so there is nothing to remove.
        if (anchorView == null) {
            return;
        }
        try {
            // A failed removal is only logged; the controller is still marked hidden.
            anchorView.removeView(this);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
    }

    /**
     * Truncates to whole seconds: 3725000 ms gives 1:02:05, 65000 ms gives 01:05. Hours appear
     * only when non-zero.
     */
    String formatTime(long timeMs) {
        int totalSeconds = (int)(timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The Formatter appends to timeBuilder and toString returns the whole builder, so it must
        // be cleared first or earlier times would pile up.
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the controller re-arms the three-second hide and is consumed.
        showWithTimeout(3000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Returns false so the trackball event still reaches other handlers.
        showWithTimeout(3000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player, every key is consumed without any action.
        boolean result = true;
        if (mediaPlayer != null) {
            int keyCode = event.getKeyCode();
            // Only the first down event counts, so a held key or its release does not toggle
            // playback again.
            boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
            if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_SPACE) {
                if (uniqueDown) {
                    doPauseResume();
                    showWithTimeout(3000);
                    if (pauseButton != null) {
                        pauseButton.requestFocus();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (uniqueDown && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    showWithTimeout(3000);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (uniqueDown && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    showWithTimeout(3000);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                // Volume keys go to the children without re-arming the hide timer.
                result = super.dispatchKeyEvent(event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_MENU) {
                // Back and menu hide the controller on key down and stay consumed.
                if (uniqueDown) {
                    hide();
                }
            } else {
                // Any other key, such as D-pad navigation, keeps the controller visible and is
                // passed to the children.
                showWithTimeout(3000);
                result = super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    /**
     * Toggles by asking the player whether it is playing; shared by the pause button and the
     * play/pause keys.
     */
    final void doPauseResume() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (ffwdButton != null) {
            ffwdButton.setEnabled(enabled);
        }
        if (rewButton != null) {
            rewButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled && nextListener != null);
        }
        if (prevButton != null) {
            prevButton.setEnabled(enabled && prevListener != null);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        updatePlayerButtons();
        super.setEnabled(enabled);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When the window regains focus with the drop-down still marked open, the spinner is told
        // it has closed.
        if (videoSelection != null && videoSelection.isDropdownOpen() && hasFocus) {
            videoSelection.onDropdownClosed();
        }
    }

    /**
     * Reattaches the current next/prev listeners and enables each button only when its listener
     * exists.
     */
    private void updateNextPrev() {
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }
        if (prevButton != null) {
            prevButton.setOnClickListener(prevListener);
            prevButton.setEnabled(prevListener != null);
        }
    }

    /**
     * The pair is stored even without a spinner; type 1, mode 2 selects position 5.
     */
    public void setVideoSelection(int videoType, int videoMode) {
        this.videoType = videoType;
        this.videoMode = videoMode;
        if (videoSelection != null) {
            videoSelection.setSelection(videoType * 3 + videoMode);
        }
    }

    public int getVideoType() {
        return videoType;
    }

    public int getVideoMode() {
        return videoMode;
    }

    /**
     * State 0 shows the play icon; any other value shows pause.
     */
    public void updatePlayPauseImage(int playbackState) {
        if (playbackState == 0) {
            pauseButton.setImageResource(R.drawable.ic_media_play);
        } else {
            pauseButton.setImageResource(R.drawable.ic_media_pause);
        }
    }

    /**
     * position 30000 and duration 120000 give 1000 * 30000 / 120000 = 250; percent 40 gives
     * secondary 400. The multiply happens in long before the int cast, and a duration of zero or
     * less leaves the primary progress untouched.
     */
    public void updateProgress(long position, long duration, int percent) {
        if (progressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
    }

}
