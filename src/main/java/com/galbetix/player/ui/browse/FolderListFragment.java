/*
 * Shows the device's video folders as a list. It queries the media store for videos grouped by
 * bucket, binds each group to a row with its name, count and icons, and reports a tapped folder's
 * bucket id to the attached listener. onActivityCreated builds the adapter and starts the loader;
 * the loader callbacks then swap the cursor in or out and reveal the list. The adapter must exist
 * before the loader delivers, because showFolders and onLoaderReset use it without a null check.
 */
package com.galbetix.player.ui.browse;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.galbetix.player.R;

public class FolderListFragment extends ThemedListFragment implements LoaderManager.LoaderCallbacks {
    /**
     * bucket_id is aliased to _id because a cursor adapter needs an _id column, so each row's list
     * id is its bucket id. Once rows are grouped, COUNT(bucket_id) gives each folder's number of
     * videos as bucket_count.
     */
    private static final String[] FOLDER_PROJECTION = {
            "bucket_id AS _id",
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.Video.Media.BUCKET_ID + ") AS " + "bucket_count",
            MediaStore.MediaColumns.DATE_ADDED
    };

    /**
     * Each instance has its own adapter, which onActivityCreated makes anew.
     */
    private SimpleCursorAdapter adapter;
    private Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    protected VectorDrawableCompat chevronIcon;
    protected VectorDrawableCompat folderIcon;
    private SimpleCursorAdapter.ViewBinder viewBinder = new FolderViewBinder(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(getResources().getString(R.string.no_video_files));
        setHasOptionsMenu(true);

        // These are cursor columns 0 to 3. The binder fills the thumbnail from _id and the arrow
        // from the date column, and the adapter binds the name and count as text.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.item_folder, null,
                new String[] {
                        MediaStore.MediaColumns._ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        "bucket_count", // column alias
                        MediaStore.MediaColumns.DATE_ADDED},
                new int[] {
                        R.id.thumbnail,
                        R.id.title,
                        R.id.summary,
                        R.id.arrow
                }, 0);

        adapter.setViewBinder(viewBinder);

        setListAdapter(adapter);
        // The list stays hidden behind a progress indicator until the first load finishes.
        setListShown(false);

        // Loader id 0; initLoader reuses an existing loader after a configuration change rather
        // than querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // The folder list is the top level, so the action bar shows no up arrow.
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection closes the parenthesis the provider wraps around it and then appends GROUP
        // BY, so the query reads WHERE (bucket_id IS NOT NULL) GROUP BY (bucket_id). This yields
        // one row per folder, sorted by name in locale order.
        return new CursorLoader(getActivity(),
                videoUri,
                FOLDER_PROJECTION,
                "bucket_id IS NOT NULL) GROUP BY (bucket_id", // GROUP BY, not WHERE condition
                null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    public void showFolders(Loader<Cursor> loader, Cursor c) {
        adapter.swapCursor(c);
        // The list animates in only when the fragment is resumed; before that it appears without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor before the loader closes it, so the adapter holds no stale data.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        showFolders(loader, (Cursor)o);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Does nothing when the activity does not implement ItemIdListener.
        if (listener != null)
            listener.onItemSelected(id); // id == bucket_id
    }
}
