/*
 * Loads one video's thumbnail off the UI thread. It asks the media store for a stored thumbnail
 * path by video id, then decodes that file and crops it to a square. Back on the UI thread, it
 * sets the bitmap on the image view only if the view still belongs to this task. The activity and
 * the thumbnail URI are reached through the binder's owning fragment.
 */
package com.galbetix.player.ui.browse;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

class ThumbnailLoadTask extends AsyncTask<Long, Void, Bitmap> {
    final VideoViewBinder binder;
    final ImageView imageView;

    ThumbnailLoadTask(VideoViewBinder binder, ImageView imageView) {
        this.binder = binder;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Long... args) {
        // args[0] is the video's content id.
        return loadThumbnail(args);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        setThumbnail(bitmap);
    }

    protected Bitmap loadThumbnail(Long... args) {
        Bitmap thumbnail = null;
        // A detached fragment has no activity, so nothing is loaded and null is returned.
        Activity a = binder.owner.getActivity();
        if (a != null) {
            ContentResolver cr = a.getContentResolver();
            if (cr != null) {
                // Query thumbnail uri
                String path = null;
                Cursor thumbCursor = null;
                try {
                    thumbCursor = cr.query(binder.owner.thumbnailUri,
                            VideoListFragment.THUMBNAIL_PROJECTION,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + Long.toString(args[0]),
                            null,
                            null, null);

                    // Only the first matching row is used, and its path is column 0 of the
                    // thumbnail projection.
                    if (thumbCursor != null && thumbCursor.getCount() > 0 && thumbCursor.moveToFirst()) {
                        path = thumbCursor.getString(0);
                    }
                } catch (Throwable t) {
                    // Query errors are logged and handled as though no thumbnail were stored.
                    Log.e("VideoListFragment", t.getMessage(), t);
                } finally {
                    if (thumbCursor != null)
                        thumbCursor.close();
                }

                if (TextUtils.isEmpty(path)) {
                    // No stored thumbnail: ask the media store for one; the result is not shown
                    MediaStore.Video.Thumbnails.getThumbnail(cr, args[0],
                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                } else {
                    thumbnail = VideoListFragment.decodeThumbnail(path, null);
                }
            }
        }

        return thumbnail;
    }

    protected void setThumbnail(Bitmap bitmap) {
        // A null bitmap leaves the placeholder icon in place, as does a view bound to another row
        // since.
        if (bitmap != null && imageView.getTag() == this) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
        }
    }
}
