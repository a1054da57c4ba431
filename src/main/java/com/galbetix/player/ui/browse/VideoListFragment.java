/*
 * Lists the videos in one media-store folder. The bucket id from newInstance's arguments filters a
 * loader query, and each row shows the video's name and duration. A thumbnail task for each row
 * runs on a four-thread pool, started by the binder, which also records each row's file path by
 * content id for onListItemClick to open in the player. onActivityCreated reads the folder id
 * before starting the loader, because onCreateLoader uses it.
 */
package com.galbetix.player.ui.browse;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.galbetix.player.R;
import com.galbetix.player.ui.activity.BaseActivity;
import com.galbetix.player.ui.activity.VideoPlayerActivity;
import com.galbetix.player.util.AnalyticsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoListFragment extends ThemedListFragment implements LoaderManager.LoaderCallbacks {

    /**
     * _ID is column 0, DURATION column 2 and DATA column 3; the binder relies on these indices and
     * reads the file path from DATA.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED
    };

    /**
     * DATA comes first because the thumbnail task reads the path from column 0.
     */
    static final String[] THUMBNAIL_PROJECTION = new String[]{
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID
    };

    /**
     * One adapter per instance, like the folder list's.
     */
    private SimpleCursorAdapter adapter;
    private long folderId;
    protected int thumbnailSize;
    private Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Read by ThumbnailLoadTask on a pool thread.
     */
    Uri thumbnailUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
    protected VectorDrawableCompat videoIcon;
    private BitmapFactory.Options decodeOptions;

    /**
     * Core and maximum size are both four, and the queue is effectively unbounded, so extra tasks
     * wait in line rather than start more threads or be rejected.
     */
    final ThreadPoolExecutor thumbnailExecutor = new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE));

    // Video file paths by content id, filled while the rows are bound
    final Map<Long, String> pathsById = new HashMap<>();

    private SimpleCursorAdapter.ViewBinder viewBinder = new VideoViewBinder(this);

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param folderId Bucket ID
     * @return A new instance of fragment VideoListFragment.
     */
    public static VideoListFragment newInstance(long folderId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putLong("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the id is 0, and the query then matches bucket 0.
        this.folderId = (args != null) ? args.getLong("folderId") : 0;

        setEmptyText(getResources().getString(R.string.no_video_files));
        setHasOptionsMenu(true);

        // The view binder handles columns 0 and 2, and the adapter binds DISPLAY_NAME as text.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.item_video, null,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION},
                new int[]{R.id.thumbnail, R.id.title, R.id.summary},
                0);

        adapter.setViewBinder(viewBinder);

        setListAdapter(adapter);
        setListShown(false);

        getLoaderManager().initLoader(0, null, this);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).setDisplayHomeAsUp(true);
        }

        Resources r = getResources();
        // Read on each resume, so a configuration change picks up the current dimension.
        thumbnailSize = r.getDimensionPixelSize(R.dimen.thumbnail_size);
    }

    /**
     * The thumbnail threads end with the fragment.
     */
    @Override
    public void onDestroy() {
        // shutdown accepts no new tasks but lets queued and running ones finish.
        thumbnailExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The bucket id is passed as a selection argument, and rows are sorted by display name in
        // locale order.
        return new CursorLoader(getActivity(),
                videoUri,
                VIDEO_PROJECTION,
                MediaStore.Video.Media.BUCKET_ID + "=?",
                new String[]{Long.toString(folderId)},
                MediaStore.Video.Media.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    public void showVideos(Loader<Cursor> loader, Cursor c) {
        adapter.swapCursor(c);
        // The list animates in only when the fragment is resumed.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        Log.d("VideoListFragment", "Load finished");
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        showVideos(loader, (Cursor)o);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Paths are known only for rows that have been bound; an id with no entry logs an error
        // instead of launching.
        String path = pathsById.get(id);
        if (path != null) {
            // Launch video player
            Activity activity = getActivity();
            // The player receives a file URI built from the stored path, plus the content id as an
            // extra.
            Uri videoUri = Uri.fromFile(new File(path));
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.setData(videoUri);
            intent.putExtra("content_id", id);
            startActivity(intent);
            AnalyticsHelper.trackEvent(activity, 204);
        } else {
            Log.e("VideoListFragment", "Error open file with id " + Long.toString(id));
        }
    }

    /**
     * Decodes an image file and crops it to a centred square
     * whose side is the smaller of its dimensions.
     *
     * @param fileName      Image file name
     * @param decodeOptions Options used for decoding
     * @return The square bitmap, or null if the file could not be decoded
     */
    static Bitmap decodeThumbnail(String fileName, BitmapFactory.Options decodeOptions) {
        // With null options the file decodes at full size.
        Bitmap source = BitmapFactory.decodeFile(fileName, decodeOptions);
        Bitmap dest;
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // For example, 1280x720 gives x = 640 - 360 = 280 and a 720x720 crop from the middle; a
        // square source is kept whole.
        if (w >= h) {
            int x = w / 2 - h / 2;
            dest = Bitmap.createBitmap(source, x, 0, h, h);
        } else {
            // For example, 720x1280 gives y = 280 and a 720x720 crop.
            int y = h / 2 - w / 2;
            dest = Bitmap.createBitmap(source, 0, y, w, w);
        }
        return dest;
    }

    static String formatDuration(long duration) {
        // Rounds milliseconds to the nearest second: 1500 gives 2 and 1499 gives 1.
        int seconds = (int) ((duration + 500) / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        StringBuilder sb = new StringBuilder();

        // Hours appear only when non-zero and are not padded, while minutes and seconds always
        // take two digits. For example, 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
        if (hours > 0) {
            sb.append(hours).append(":");
        }

        if (minutes < 10) {
            sb.append("0").append(minutes);
        } else {
            sb.append(minutes);
        }
        sb.append(":");
        if (seconds < 10) {
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }

        return sb.toString();
    }
}
