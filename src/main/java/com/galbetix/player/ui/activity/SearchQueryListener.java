package com.galbetix.player.ui.activity;

import android.support.v7.widget.SearchView;

/**
 * Runs the search on submit and reloads the recent queries when the text changes.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {

    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clearing focus first closes the keyboard before the search starts.
        activity.searchView.clearFocus();
        activity.startSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each edit re-filters the history list.
        activity.loadResults(newText);
        return true;
    }
}
