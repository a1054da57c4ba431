/*
 * Binds a video row: column 2 becomes a formatted duration, column 0 gets a shared tinted
 * placeholder icon and starts a thumbnail task, and other columns fall back to the adapter's text
 * binding. While binding column 0, it also stores the row's file path from column 3 for the
 * fragment's click handler.
 */
package com.galbetix.player.ui.browse;

import android.database.Cursor;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galbetix.player.R;

class VideoViewBinder implements SimpleCursorAdapter.ViewBinder {
    final VideoListFragment owner;

    VideoViewBinder(VideoListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean bound = true;
        if (columnIndex == 2) {
            TextView durationText =  (TextView) view;
            durationText.setText(VideoListFragment.formatDuration(cursor.getLong(columnIndex)));
        } else if (columnIndex == 0) {
            ImageView imageView = (ImageView) view;

            // Set icon
            if (owner.videoIcon == null) {
                owner.videoIcon = VectorDrawableCompat.create(owner.getResources(), R.drawable.ic_video, null);
                if (owner.videoIcon != null) {
                    owner.videoIcon.setTint(owner.getSecondaryTextColor());
                }
            }
            // CENTER keeps the icon at its own size; the task switches to FIT_CENTER when a bitmap
            // arrives.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageDrawable(owner.videoIcon);

            long id = cursor.getLong(columnIndex);
            // Column 3 is DATA in the video projection; a repeated id overwrites its earlier
            // entry.
            owner.pathsById.put(id, cursor.getString(3));

            // A new task starts each time a row is bound. The view keeps only its latest task, so
            // a recycled view takes no bitmap from an earlier row's task that finishes later.
            ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageView);
            imageView.setTag(task);
            task.executeOnExecutor(owner.thumbnailExecutor, id);
        } else {
            bound = false;
        }

        return bound;
    }
}
