/*
 * Tests the library browser: FolderActivity lists the library's folders, a tap opens a folder's
 * videos, and a tap on a video starts the player; row thumbnails, the URL dialog, a refused
 * storage permission, duration text and thumbnail cropping are checked too. launcherWithLibrary
 * writes three videos in two folders, adds them to the media provider and starts the activity, and
 * shownList waits until the list shows the expected number of rows. startedPlayer takes started
 * intents off the queue, so each call sees only intents started since the one before.
 */
package com.galbetix.player.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.galbetix.player.R;
import com.galbetix.player.TestMedia;
import com.galbetix.player.ui.activity.FolderActivity;
import com.galbetix.player.ui.activity.VideoPlayerActivity;
import com.galbetix.player.util.PermissionHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Idling runs the pending fragment transaction, and the adapter then fills asynchronously;
     * after the wait ends the list is returned even when the count was never reached, and the
     * assertions that follow catch that.
     */
    private ListFragment shownList(FolderActivity activity, int rows) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment list = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        TestMedia.idleUntil(() -> list.getListAdapter().getCount() == rows);
        return list;
    }

    /**
     * Builds a fresh row for the position and joins its title and summary with one space.
     */
    private static String rowText(ListFragment list, int position) {
        View row = list.getListAdapter().getView(position, null, list.getListView());
        return ((TextView) row.findViewById(R.id.title)).getText() + " "
                + ((TextView) row.findViewById(R.id.summary)).getText();
    }

    /**
     * Takes intents off the queue until one targets VideoPlayerActivity, and returns null once the
     * queue is empty; any other intents on the way are gone.
     */
    private static Intent startedPlayer(android.app.Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(VideoPlayerActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    private FolderActivity launcherWithLibrary() throws Exception {
        TestMedia.device();
        File root = tmp.getRoot();
        // Three videos: two in Holiday, of 95000 and 3725499 ms, and one in VR; each is scanned so
        // the library lists it.
        for (File video : new File[]{TestMedia.mp4(new File(root, "Holiday/beach.mp4"), 95000, 1280, 720),
                TestMedia.mp4(new File(root, "Holiday/city.mp4"), 3725499, 1920, 1080),
                TestMedia.mp4(new File(root, "VR/dome.mp4"), 61000, 3840, 1920)}) {
            MediaProvider.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), video);
        }
        return Robolectric.buildActivity(FolderActivity.class).setup().get();
    }

    @Test
    public void launcherListsTheFoldersWithTheirCounts() throws Exception {
        ListFragment folders = shownList(launcherWithLibrary(), 2);
        // Each folder row shows the folder name and its video count.
        assertEquals("Holiday 2", rowText(folders, 0));
        assertEquals("VR 1", rowText(folders, 1));
    }

    @Test
    public void folderListsItsVideosAndATapPlaysOne() throws Exception {
        FolderActivity activity = launcherWithLibrary();
        ListFragment folders = shownList(activity, 2);
        // Tapping the first folder opens its video list in place of the folder list.
        folders.getListView().performItemClick(null, 0, folders.getListAdapter().getItemId(0));

        ListFragment videos = shownList(activity, 2);
        assertTrue(videos instanceof VideoListFragment);
        assertEquals("beach.mp4 01:35", rowText(videos, 0));
        // 3725499 ms is 1 h 2 min 5.499 s, shown to the second with hours, while 95000 ms shows as
        // 01:35 with no hours.
        assertEquals("city.mp4 1:02:05", rowText(videos, 1));

        long id = videos.getListAdapter().getItemId(0);
        videos.getListView().performItemClick(null, 0, id);
        Intent play = startedPlayer(activity);
        assertEquals(Uri.fromFile(new File(tmp.getRoot(), "Holiday/beach.mp4")), play.getData());
        // The player's content_id extra is the library row id of the tapped video.
        assertEquals(id, play.getLongExtra("content_id", 0));
        // analytics: the page and the play event reach the stand-in
        assertTrue(ShadowLog.getLogsForTag("Stats").stream().anyMatch(l -> l.msg.equals("resume FolderActivity")));
        assertTrue(ShadowLog.getLogsForTag("Stats").stream().anyMatch(l -> l.msg.equals("event 204")));

        // back (Robolectric's onBackPressed only finishes) pops the folder's entry
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        assertTrue(shownList(activity, 2) instanceof FolderListFragment);
    }

    @Test
    public void aRowShowsItsOwnThumbnailAndARecycledRowNoneOfTheRowBefore() throws Exception {
        // A 160 × 90 red picture saved as Holiday/beach.png, beside beach.mp4, so only the first
        // video has a thumbnail.
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        TestMedia.png(new File(tmp.newFolder("Holiday"), "beach.png"), picture);
        FolderActivity activity = launcherWithLibrary();
        ListFragment folders = shownList(activity, 2);
        folders.getListView().performItemClick(null, 0, folders.getListAdapter().getItemId(0));
        VideoListFragment videos = (VideoListFragment) shownList(activity, 2);
        ListAdapter adapter = videos.getListAdapter();

        View row = adapter.getView(0, null, videos.getListView());
        // The row made for position 0 is reused for position 1, which has no thumbnail, before the
        // first load has finished.
        adapter.getView(1, row, videos.getListView());
        // Waits until the thumbnail executor has finished every task given to it.
        TestMedia.idleUntil(() -> videos.thumbnailExecutor.getCompletedTaskCount() == videos.thumbnailExecutor.getTaskCount());
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        // Once all loads are done the reused row shows no bitmap, so the first row's late load did
        // not land on it.
        assertFalse(thumbnail.getDrawable() instanceof BitmapDrawable);

        adapter.getView(0, row, videos.getListView());
        TestMedia.idleUntil(() -> videos.thumbnailExecutor.getCompletedTaskCount() == videos.thumbnailExecutor.getTaskCount());
        // Binding the row to position 0 again loads its thumbnail, cropped to its centre square:
        // 90 of the picture's 90 rows and 160 columns.
        assertEquals(90, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void urlDialogPlaysTheUrlAndCancelPlaysNothing() throws Exception {
        FolderActivity activity = launcherWithLibrary();
        shadowOf(activity).clickMenuItem(R.id.action_play_url);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The URL field is the first EditText in the dialog's view tree.
        TestMedia.find(dialog.getWindow().getDecorView(), EditText.class).setText("http://example.com/v.mp4");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The player is started with the typed text parsed as its URI.
        assertEquals(Uri.parse("http://example.com/v.mp4"), startedPlayer(activity).getData());

        shadowOf(activity).clickMenuItem(R.id.action_play_url);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and starts nothing; startedPlayer has already drained the first
        // launch, so null here means no second start.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertNull(startedPlayer(activity));
    }

    @Test
    public void deniedStoragePermissionShowsTheMessageAndItsButtonCloses() {
        // Only the provider is set up, without device(), so the storage permission is not granted
        // and the activity asks for it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The result is fed back for the permissions asked for, with both denied.
        activity.onRequestPermissionsResult(201, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_grant_storage_permission), shadowOf(dialog).getMessage());
        // Refusal shows the message instead of the folder list, so no fragment is added.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.main_content));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message's button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyPermissionResultIsACancellation() {
        final boolean[] called = {false};
        PermissionHelper helper = new PermissionHelper(new PermissionHelper.PermissionCallback() {
            public void onGranted() {
                called[0] = true;
            }

            public void onDenied() {
                called[0] = true;
            }
        });
        // Empty arrays are treated as a cancelled request: neither callback runs and the helper
        // doesn't report the permission as granted.
        helper.onRequestPermissionsResult(new String[0], new int[0]);
        assertFalse(called[0] || helper.isGranted());
    }

    @Test
    public void durationsRoundToSecondsWithHoursOnlyWhenThereAreAny() {
        assertEquals("00:00", VideoListFragment.formatDuration(0));
        // 59500 ms rounds to 60 s, giving 01:00, and hours appear only when there is at least one.
        assertEquals("01:00", VideoListFragment.formatDuration(59500));
        assertEquals("1:02:05", VideoListFragment.formatDuration(3725499));
    }

    @Test
    public void thumbnailsAreCroppedToTheirCentreSquare() throws Exception {
        Bitmap wide = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // The centre 720 square of a 1280-wide picture starts at x = (1280 - 720) / 2 = 280, so
        // this pixel becomes the crop's top-left.
        wide.setPixel(280, 0, Color.GREEN);
        Bitmap crop = VideoListFragment.decodeThumbnail(TestMedia.png(tmp.newFile("w.png"), wide).getPath(), null);
        assertEquals(720, crop.getWidth());
        assertEquals(720, crop.getHeight());
        assertEquals(Color.GREEN, crop.getPixel(0, 0));

        Bitmap tall = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        // A 100 × 300 picture crops to rows 100 to 199, since (300 - 100) / 2 = 100, so this pixel
        // lands at (0, 0).
        tall.setPixel(0, 100, Color.BLUE);
        crop = VideoListFragment.decodeThumbnail(TestMedia.png(tmp.newFile("t.png"), tall).getPath(), null);
        assertEquals(100, crop.getHeight());
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
        // An empty file can't be decoded, and null is returned.
        assertNull(VideoListFragment.decodeThumbnail(tmp.newFile("none.png").getPath(), null));
    }
}
