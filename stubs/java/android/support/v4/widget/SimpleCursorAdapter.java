package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for the support library's SimpleCursorAdapter: the framework one, with swapCursor
 * under its shrunk name.
 */
public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {

    public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * swapCursor: the old cursor is returned, not closed.
     */
    public Cursor b(Cursor cursor) {
        return swapCursor(cursor);
    }
}
