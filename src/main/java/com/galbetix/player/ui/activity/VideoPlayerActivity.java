/*
 * Plays video from an intent URI by hosting a player fragment that is added only after
 * PermissionHelper reports the storage permissions as granted through onGranted, or refused
 * through onDenied. currentFragment is the single route by which key events, window focus changes
 * and control visibility requests reach the player. They are forwarded only when the fragment
 * implements PlaybackControls. Until such a fragment exists, these hooks fall back to the default
 * activity behaviour or do nothing.
 */
package com.galbetix.player.ui.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.galbetix.player.MainApp;
import com.galbetix.player.R;
import com.galbetix.player.ui.browse.VideoPlayerFragment;
import com.galbetix.player.util.PermissionHelper;

/**
 * Allows playing video content from a URI.
 */
public class VideoPlayerActivity extends AbstractPlayerActivity implements PermissionHelper.PermissionCallback {

    /**
     * Stays null until onGranted runs, and every forwarding method checks it first.
     */
    private Fragment currentFragment;

    private PermissionHelper permissionHelper;

    final FragmentManager fragmentManager = getFragmentManager();

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        permissionHelper = new PermissionHelper(this);
        // The answer comes back through onRequestPermissionsResult under the same request code,
        // which must match the check there.
        permissionHelper.requestPermissions(this, 201,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        
        setSupportProgress(2);
        
        runOnUiThread(new DelayedPlaybackRunnable(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Once permission is granted and the settings' signature check
        // returns false, HelloActivity is started on top.
        if (permissionHelper.isGranted() && !MainApp.getSettings().checkSignature()) {
            startActivity(new Intent(this, HelloActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The return value comes only from the superclass. Volume keys are reported to the
        // fragment as a side effect, and only for events that dispatchKeyEvent let through.
        boolean ret = super.onKeyDown(keyCode, event);
        if (currentFragment != null && currentFragment instanceof PlaybackControls) {
            // The fragment is told only after the normal key handling has run.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            ((PlaybackControls) currentFragment).onVolumeKey();
        }
        return ret;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only results for this activity's own request code go to the helper; every result still
        // reaches the superclass.
        if (requestCode == 201) {
            permissionHelper.onRequestPermissionsResult(permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted() {
        // Adds the player fragment only if the container is empty, so a fragment restored by the
        // system is not duplicated but kept as the current one.
        currentFragment = fragmentManager.findFragmentById(R.id.main_content);
        if (currentFragment == null) {
            currentFragment = new VideoPlayerFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.main_content, currentFragment)
                    .commit();
        }
    }

    @Override
    public void onDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources res = getResources();
        // Not cancelable, so the only way out is the OK button and its listener.
        builder.setMessage(res.getString(R.string.msg_grant_storage_permission))
                .setPositiveButton(res.getString(android.R.string.ok), new FinishOnClickListener(this))
                .setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The fragment is told of every focus change, whether focus was gained or lost.
        if (currentFragment != null && currentFragment instanceof PlaybackControls) {
            ((PlaybackControls) currentFragment).onFocusChanged(hasFocus);
        }
    }

    /**
     * Called by the system UI visibility listener when the hidden navigation bar comes back, so
     * the player's controls appear along with it.
     */
    @Override
    public void onControlsShown() {
        if (currentFragment != null && currentFragment instanceof PlaybackControls) {
            ((PlaybackControls) currentFragment).showControls();
        }
    }

    @Override
    public void onControlsHidden() {
        if (currentFragment != null && currentFragment instanceof PlaybackControls) {
            ((PlaybackControls) currentFragment).hideControls();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If the fragment consumes the event, the superclass never sees it, so onKeyDown and its
        // volume notification do not run for that event. Otherwise normal dispatch continues.
        return (currentFragment != null && currentFragment instanceof PlaybackControls
                && ((PlaybackControls) currentFragment).handleKeyEvent(event))
                || super.dispatchKeyEvent(event);
    }

    /**
     * Implemented by a fragment placed in main_content to receive input and visibility events from
     * this activity. A fragment that does not implement it receives none of them.
     */
    public interface PlaybackControls {
        
        void showControls();

        void onFocusChanged(boolean hasFocus);

        boolean handleKeyEvent(KeyEvent event);

        void hideControls();
        
        void onVolumeKey();
    }

    /**
     * Moves the toolbar below the status bar and clear of a side navigation bar by setting its top
     * and right margins.
     */
    final void applyToolbarInset() {
        int statusBarHeight = 0;
        Resources resources = getResources();
        // The height comes from the platform's dimension resource. If that resource is missing,
        // the id is 0 and no top margin is added.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resId);
        }

        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        // getRealSize includes the system bars and exists only from API 17; older versions use
        // getSize instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        int screenWidth = point.x;
        Rect visibleFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // The gap between the full screen width and the visible frame's width is taken as the
        // navigation bar width. For example, a 1920 px screen with a 1794 px visible frame gives a
        // 126 px right margin.
        int navigationBarWidth = screenWidth - visibleFrame.width();

        RelativeLayout.LayoutParams lp;
        // The cast requires the toolbar's parent in activity_video to be a RelativeLayout; with
        // any other parent it throws ClassCastException.
        lp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        lp.setMargins(0, statusBarHeight, navigationBarWidth, 0);
        toolbar.setLayoutParams(lp);        
    }
}
