/*
 * Stores recent search queries for the system's suggestion UI. The authority in CONTENT_URI must
 * match the one passed to setupSuggestions.
 */
package com.galbetix.player.provider;

import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;

public class SearchContentProvider extends SearchRecentSuggestionsProvider {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.galbetix.player.provider.SearchHistory/suggestions");

    public SearchContentProvider() {
        setupSuggestions("com.galbetix.player.provider.SearchHistory",
                DATABASE_MODE_QUERIES);
    }
}
