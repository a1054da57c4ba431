package com.galbetix.player.ui.activity;

import android.view.View;

import com.galbetix.player.model.SearchEngine;
import com.galbetix.player.util.AnalyticsHelper;

/**
 * Fires an intent in response to a search button click. The URI is based on
 * the search engine object.
 *
 * @see SearchEngine
 */
class EngineClickListener implements View.OnClickListener {

    final SearchActivity activity;

    EngineClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int i = 0;
        try {
            // A missing or non-numeric tag falls back to engine 0. An out-of-range index is not
            // checked.
            i = Integer.parseInt((String) view.getTag());
        } catch (Throwable t) {
            // ignore
        }
        // Uses the query held by the activity, not the current text in the search box.
        activity.performSearch(activity.query, SearchEngine.ENGINES[i].urlTemplate);
        AnalyticsHelper.trackEventWithLabel(activity,
                200, Integer.toString(i));
    }
}
