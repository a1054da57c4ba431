/*
 * Binds the icon columns of a folder row: column 0 gets a folder icon and column 3 a chevron. Each
 * icon is made once, tinted with the fragment's secondary text colour and cached on the fragment,
 * so all rows share one drawable. Returning false for other columns lets the adapter bind them as
 * text.
 */
package com.galbetix.player.ui.browse;

import android.database.Cursor;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.galbetix.player.R;

class FolderViewBinder implements SimpleCursorAdapter.ViewBinder {
    final FolderListFragment owner;

    FolderViewBinder(FolderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean bound = true;
        // Indices are cursor columns from the folder projection, not view positions.
        if (columnIndex == 0) {
            ImageView imageView = (ImageView) view;

            // Set icon
            if (owner.folderIcon == null) {
                // Creation may return null; the view then gets no drawable, and the next bind
                // tries again.
                owner.folderIcon = VectorDrawableCompat.create(owner.getResources(), R.drawable.ic_folder, null);
                if (owner.folderIcon != null) {
                    owner.folderIcon.setTint(owner.getSecondaryTextColor());
                }
            }
            imageView.setImageDrawable(owner.folderIcon);
        } else if (columnIndex == 3) {
            ImageView imageView = (ImageView) view;

            // Set icon
            if (owner.chevronIcon == null) {
                owner.chevronIcon = VectorDrawableCompat.create(owner.getResources(), R.drawable.ic_chevron_right_black_24dp, null);
                if (owner.chevronIcon != null) {
                    owner.chevronIcon.setTint(owner.getSecondaryTextColor());
                }
            }
            imageView.setImageDrawable(owner.chevronIcon);
        } else {
            bound = false;
        }

        return bound;
    }
}
