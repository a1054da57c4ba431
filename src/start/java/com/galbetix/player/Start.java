/*
 * Runs as a single JUnit test under Robolectric. Its arguments come from the start.args system
 * property, split on whitespace. The activity class is taken from the intent's component and built
 * through setup(). Any pending permission request is answered as granted, and then the main looper
 * runs for about two seconds of looper time. Standard output gets the screen text, the text of a
 * showing dialog, each started intent and finally the path of the PNG.
 */
package com.galbetix.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.galbetix.player.ui.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part of running the app in Robolectric. It registers the media
 * library and adds the video files given in start.args as a device's media scanner would, then
 * starts the manifest's launcher activity, or, when a URI is given, VideoPlayerActivity by
 * ACTION_VIEW of that URI. It allows the storage permission as a user tapping Allow would, lets
 * the main looper run, prints the visible text of the screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Uri uri = null;
        // A blank start.args splits into one empty string, which the isEmpty check skips. For
        // example, "a.mp4 b.mp4" scans both files and starts the launcher activity.
        for (String arg : System.getProperty("start.args", "").trim().split("\\s+")) {
            // Any argument containing :// is taken as the URI, and when there are several, the
            // last one wins.
            if (arg.contains("://")) {
                uri = Uri.parse(arg);
            } else if (!arg.isEmpty()) {
                // The scan happens before the activity is built, so the files are already in the
                // media provider when the activity first queries it.
                System.out.println("scanned " + MediaProvider.scanFile(app.getContentResolver(), new File(arg)) + " " + arg);
            }
        }

        Intent intent = uri != null
                ? new Intent(Intent.ACTION_VIEW, uri).setClass(app, VideoPlayerActivity.class)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name is read from the intent's component, so the same code starts both
        // VideoPlayerActivity and whichever launcher the manifest names.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so any
        // permission request from onCreate has been made by this point.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // The permissions are granted on the shadow first, so permission checks agree with the
            // result delivered next.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission is reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Twenty rounds give about two seconds of looper time. In each round the real sleep lets
        // other threads post work, and idleFor then runs the main-looper tasks due within 100 ms,
        // including the progress loop's one-second reposts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("=== " + screen.getSimpleName() + " ===");
        View decor = activity.getWindow().getDecorView();
        printText(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it is still showing, such as the
        // dialog onDenied shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            printText(dialog.getWindow().getDecorView());
        }
        // getNextStartedActivity removes each intent it returns, so the loop prints them all and
        // stops at null.
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            System.out.println("--> started " + next);
        }

        // Draws the decor view at its laid-out size into an ARGB_8888 bitmap. PNG is lossless, so
        // the quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void printText(View view) {
        // Hidden views are skipped along with all their children, because isShown is false for
        // anything under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // A TextView with empty text prints nothing. The ViewGroup check is separate, so a view
        // that is both prints its text first and then its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
