/*
 * Tests the search screen: its saved history, history filtering while the user types, and a
 * submitted or button-chosen search turning into a view intent for a search engine's address.
 * saved counts the matching rows in the search provider, and searched skips started intents until
 * it reaches a view intent. History loading and saving both finish off the test thread, so each
 * step waits on the looper before it asserts.
 */
package com.galbetix.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.galbetix.player.R;
import com.galbetix.player.TestMedia;
import com.galbetix.player.provider.SearchContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Counts the provider rows whose query column equals the text exactly; the cursor closes when
     * the try block ends.
     */
    private static int saved(SearchActivity activity, String query) {
        try (Cursor c = activity.getContentResolver().query(SearchContentProvider.CONTENT_URI, null,
                "query = ?", new String[]{query}, null)) {
            return c.getCount();
        }
    }

    /**
     * Other activities can be started ahead of the search, so intents are drained until a view
     * intent turns up, and that intent's address is returned.
     */
    private static Uri searched(SearchActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent.getData();
    }

    @Test
    public void historyFiltersWhileTypingAndASearchOpensTheEngineAndIsSaved() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = activity.findViewById(R.id.search_results);
        // The history starts with five entries and loads asynchronously, so the test waits for it.
        TestMedia.idleUntil(() -> results.getAdapter().getCount() == 5);
        assertEquals(5, results.getAdapter().getCount());

        activity.searchView.setQuery("torrent", false);
        // Typing without submitting narrows the history to the one matching entry.
        TestMedia.idleUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals(1, results.getAdapter().getCount());

        // submitting uses the first engine, with the query in place of its %s
        activity.searchView.setQuery("VR 视频 cats", true);
        // The query is put into the address as percent-encoded UTF-8, with each space as %20.
        assertEquals("https://m.baidu.com/s?ie=utf-8&wd=VR%20%E8%A7%86%E9%A2%91%20cats", searched(activity).toString());
        // The search is saved asynchronously, so the test waits for its row before asserting.
        TestMedia.idleUntil(() -> saved(activity, "VR 视频 cats") == 1);
        assertEquals(1, saved(activity, "VR 视频 cats"));

        // an engine button searches the text typed last with its own engine
        activity.searchView.setQuery("dome", false);
        activity.findViewById(R.id.search_google).performClick();
        assertEquals("https://www.google.com.hk/search?hl=en&q=dome", searched(activity).toString());
    }
}
