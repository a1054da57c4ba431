package com.galbetix.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;

import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: small media files they make themselves, the media library registered and
 * the storage permission granted as on a device, and waiting for the app's threads.
 */
public final class TestMedia {

    /**
     * Writes the header of an MP4 file: its duration and one video track of the given size.
     */
    public static File mp4(File file, long durationMs, int width, int height) throws Exception {
        // The mkdirs result is ignored. If the parent still does not exist, the FileOutputStream
        // below throws. Callers pass nested paths such as "Holiday/beach.mp4", so the folder is
        // made here.
        file.getParentFile().mkdirs();
        MovieBox movie = new MovieBox();
        MovieHeaderBox header = new MovieHeaderBox();
        // Fixed epoch times make the same arguments always write the same bytes.
        header.setCreationTime(new Date(0));
        header.setModificationTime(new Date(0));
        // A timescale of 1000 counts the duration in milliseconds, so durationMs goes in
        // unchanged: 120000 is two minutes.
        header.setTimescale(1000);
        header.setDuration(durationMs);
        movie.addBox(header);
        TrackBox track = new TrackBox();
        TrackHeaderBox trackHeader = new TrackHeaderBox();
        trackHeader.setCreationTime(new Date(0));
        trackHeader.setModificationTime(new Date(0));
        trackHeader.setWidth(width);
        trackHeader.setHeight(height);
        track.addBox(trackHeader);
        movie.addBox(track);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Both boxes go through the same channel, so the file-type box comes first and the
            // movie box follows it in the file.
            new FileTypeBox("isom", 0, Arrays.asList("isom", "mp41")).getBox(out.getChannel());
            movie.getBox(out.getChannel());
        }
        return file;
    }

    /**
     * Unlike mp4, this does not create the parent folder, so the caller must make it first.
     */
    public static File png(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Registers the media library and grants the storage permission, as a device has them.
     */
    public static void device() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper, a little time at a time, until the condition holds (at most 5 s).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms sleep give about 5 s of real time for background threads. Each round
        // also moves the looper clock 1 ms, so delayed main-thread messages come due.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // This runs whatever is already queued even when the condition never held. A timeout
        // raises nothing, so the caller has to assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first view of the type in the tree, depth first.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root is checked before its children. The method returns null when nothing in the
        // tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, hence the walk up. A
        // field in a subclass wins over one of the same name higher up.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked, so a wrong T fails as a ClassCastException where the
                // caller assigns it.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
