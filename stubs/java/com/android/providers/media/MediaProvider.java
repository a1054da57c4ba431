package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the device's media library (MediaStore, authority "media"): the video and video
 * thumbnail tables on SQLite, with the columns the app reads, and scanFile, which adds a video file
 * the way the device's media scanner does. The host registers it, as a device has it.
 */
public class MediaProvider extends ContentProvider {
    private static final int VIDEO = 1;
    private static final int THUMBNAILS = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/video/media", VIDEO);
        MATCHER.addURI("media", "external/video/thumbnails", THUMBNAILS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name makes SQLite keep the tables in memory, so every row is gone when the
        // process ends, unlike the device's media library, which keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, duration INTEGER, bucket_id TEXT,"
                        + " bucket_display_name TEXT, date_added INTEGER)");
                db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT, video_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // Only the two table URIs match; a single-row URI, such as one with an id appended, throws
        // IllegalArgumentException here, where the device's provider serves that row.
        switch (MATCHER.match(uri)) {
            case VIDEO:
                return "video";
            case THUMBNAILS:
                return "videothumbnails";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update change no rows and return 0, and getType above gives null, where the
     * device's provider deletes, updates and names MIME types.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Adds an MP4 file as the media scanner does: its path, name, folder as bucket, duration and
     * date; an image of the same name beside it (.jpg or .png) becomes its thumbnail. A file without
     * a movie header is passed over (null), as the scanner passes over a file it can't read.
     */
    public static Uri scanFile(ContentResolver resolver, File video) throws IOException {
        File folder = video.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        try (IsoFile isoFile = new IsoFile(video)) {
            MovieHeaderBox header = isoFile.getMovieBox() == null ? null : isoFile.getMovieBox().getMovieHeaderBox();
            if (header == null) {
                return null;
            }
            values.put(MediaStore.Video.Media.DURATION, header.getDuration() * 1000 / header.getTimescale());
        }
        values.put(MediaStore.Video.Media.BUCKET_ID, Integer.toString(folder.getPath().toLowerCase().hashCode()));
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(MediaStore.Video.Media.DATE_ADDED, video.lastModified() / 1000);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        String base = video.getName().replaceFirst("\\.[^.]*$", "");
        for (String extension : new String[]{".jpg", ".png"}) {
            File image = new File(folder, base + extension);
            if (image.isFile()) {
                ContentValues thumbnail = new ContentValues();
                thumbnail.put(MediaStore.Video.Thumbnails.DATA, image.getAbsolutePath());
                thumbnail.put(MediaStore.Video.Thumbnails.VIDEO_ID, ContentUris.parseId(uri));
                resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail);
                break;
            }
        }
        return uri;
    }
}
