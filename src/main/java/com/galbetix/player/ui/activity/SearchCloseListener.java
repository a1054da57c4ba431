package com.galbetix.player.ui.activity;

import android.support.v7.widget.SearchView;

/**
 * Dismisses the search UI when the search view is closed.
 */
class SearchCloseListener implements SearchView.OnCloseListener {

    final SearchActivity activity;

    SearchCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.dismiss(null);
        // Returning false lets the SearchView carry out its default close behaviour as well.
        return false;
    }
}
