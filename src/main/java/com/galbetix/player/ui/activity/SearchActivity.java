/*
 * Hosts a search screen. Text typed into the SearchView reloads a list of saved recent queries
 * through a loader. Engine buttons and keyboard submits open a web search built from a URL
 * template. From Lollipop on, a panel opens and closes with a circular reveal. The query field
 * holds the last text given to loadResults and decides whether the loader is initialised or
 * restarted. Each search ends in dismiss, which either animates the panel away or finishes the
 * activity.
 */
package com.galbetix.player.ui.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galbetix.player.R;
import com.galbetix.player.model.SearchEngine;
import com.galbetix.player.provider.SearchContentProvider;
import com.galbetix.player.ui.widget.SearchSnippet;
import com.galbetix.player.util.AnalyticsHelper;

/**
 * The search activity displays a search box with buttons to run a
 * search on a number of supported services, and a list of recent search
 * queries.
 */
public class SearchActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Starts empty rather than null, so the TextUtils.equals comparison in loadResults sees two
     * equal strings on the first call.
     */
    String query = "";
    private SimpleCursorAdapter resultsAdapter;
    private ListView resultsList;
    SearchView searchView;


    private SearchRecentSuggestions recentSuggestions;

    protected Toolbar toolbar;

    /**
     * One listener instance serves all the engine buttons and tells them apart by each view's tag.
     */
    private View.OnClickListener engineClickListener = new EngineClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar; before that no action bar exists and the call does
        // nothing.
        setDisplayHomeAsUp(true);

        // Creates recentSuggestions, which performSearch writes to, so it must run before any
        // search can start.
        seedSearchHistory();

        searchView = (SearchView) findViewById(R.id.search_view);
        setupSearchView();

        resultsList = (ListView) findViewById(R.id.search_results);
        // Created with no cursor; the loader supplies one through onLoadFinished. The query column
        // is bound to the row's text view.
        resultsAdapter = new SimpleCursorAdapter(
                this,
                R.layout.item_search_result,
                null,
                new String[] { "query" },
                new int[] { R.id.search_result },
                0);
        resultsList.setAdapter(resultsAdapter);
        resultsList.setOnItemClickListener(this);

        bindEngineButtons();

        // The circular reveal API exists only from Lollipop, matching the version branch in
        // dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            revealSearchPanel();

        // Disables the default window transition so the reveal and scrim fade are the only visible
        // animation.
        overridePendingTransition(0, 0);
        // A missing extra becomes an empty query. Passing false for submit fills the box without
        // starting a search, though the text change still reaches the query listener.
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        this.query = query == null ? "" : query;
        searchView.setQuery(this.query, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing or empty query keeps whatever text the box already has.
        if (intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query))
                searchView.setQuery(query, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppresses the exit animation only when the activity is really finishing, not when
        // another activity covers it.
        if (isFinishing())
            overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through dismiss, so it animates exactly like closing the search view.
        dismiss(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows rendered as SearchSnippet carry their query in the tag; for any other view the
        // box receives null.
        String query = view instanceof SearchSnippet ? (String) view.getTag() : null;
        searchView.setQuery(query, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args always comes from loadResults, which stores a non-null string under QUERY.
        String query = args.getString(SearchManager.QUERY);
        if (TextUtils.isEmpty(query)) {
            return new CursorLoader(this,
                    SearchContentProvider.CONTENT_URI,
                    SearchRecentSuggestions.QUERIES_PROJECTION_1LINE,
                    null, null, "date DESC");
        } else {
            // The text is wrapped in % wildcards and passed as a selection argument, so it matches
            // anywhere in a saved query; for example, "vid" matches "VR video". Both branches list
            // the newest entries first.
            return new CursorLoader(this,
                    SearchContentProvider.CONTENT_URI,
                    SearchRecentSuggestions.QUERIES_PROJECTION_1LINE,
                    "query LIKE ?", new String[] {"%" + query + "%"}, "date DESC");
        }
    }

    public void showResults(Loader<Cursor> loader, Cursor cursor) {
        resultsAdapter.swapCursor(cursor);
        // The list is hidden whenever no saved query matches.
        resultsList.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        showResults(loader, (Cursor) o);
    }

    private void seedSearchHistory() {
        // The authority string and mode passed here must match the provider's configuration, or
        // saved queries will not be stored where the loader reads them.
        recentSuggestions = new SearchRecentSuggestions(this,
                "com.galbetix.player.provider.SearchHistory", 1);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On the first run only, the history is cleared and filled with five starter queries. The
        // flag is then written so this does not repeat until app data is cleared.
        if (prefs.getBoolean("search_first_run", true)) {
            recentSuggestions.clearHistory();
            recentSuggestions.saveRecentQuery("VR video", null);
            recentSuggestions.saveRecentQuery("VR torrent", null);
            recentSuggestions.saveRecentQuery("VR 种子", null);
            recentSuggestions.saveRecentQuery("VR 视频", null);
            recentSuggestions.saveRecentQuery("VR 资源", null);
            prefs.edit().putBoolean("search_first_run", false).apply();
        }
    }

    private void bindEngineButtons() {
        // Each button's tag must hold its index into SearchEngine.ENGINES as a string. The shared
        // listener parses the tag and falls back to index 0 if parsing fails.
        findViewById(R.id.search_baidu).setOnClickListener(engineClickListener);
        findViewById(R.id.search_taobao).setOnClickListener(engineClickListener);
        findViewById(R.id.search_google).setOnClickListener(engineClickListener);
    }

    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Not iconified, so the text field is expanded and ready for input as soon as the screen
        // opens.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));

        if (!TextUtils.isEmpty(query))
            searchView.setQuery(query, false);
    }

    void loadResults(String text) {
        Log.d(TAG, "text for " + text);
        Bundle args = new Bundle(1);
        if (text == null)
            text = "";
        args.putString(SearchManager.QUERY, text);
        // Unchanged text reuses loader 0 and its existing cursor, while new text restarts the
        // loader so the new filter applies. For example, the first call with an empty box compares
        // "" with "" and only initialises the loader.
        if (TextUtils.equals(text, query))
            getLoaderManager().initLoader(0, args, this);
        else
            getLoaderManager().restartLoader(0, args, this);
        // Updated after the loader call so the comparison above sees the previous text.
        query = text;
    }

    void startSearch(String query) {
        // A keyboard submit always uses engine 0 and logs the same event as that engine's button.
        performSearch(query, SearchEngine.ENGINES[0].urlTemplate);
        AnalyticsHelper.trackEventWithLabel(this, 200,
                Integer.toString(0));
    }

    void performSearch(final String query, String template) {
        Log.d(TAG, "Search " + query);
        // An empty query saves nothing and opens nothing, but the panel is still dismissed.
        if (!TextUtils.isEmpty(query)) {
            recentSuggestions.saveRecentQuery(query, null);
            Uri uri = buildSearchUri(template, query);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        dismiss(null);
    }

    public void dismiss(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideSearchPanel();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Rebuilds the template with its query string cleared and re-adds each parameter in order. Any
     * parameter whose decoded value starts with the replacement character is swapped for the raw
     * query, which the builder then encodes. For example, the template parameters q=%s&ie=utf-8
     * with query "vr" become q=vr&ie=utf-8.
     */
    private Uri buildSearchUri(String template, String query) {
        Uri url = Uri.parse(template);
        Uri.Builder builder = url.buildUpon().clearQuery();
        for (String key : url.getQueryParameterNames()) {
            String param = url.getQueryParameter(key);
            // %s decodes as U+FFFD, followed by a NUL on newer platforms
            final String substitutedParam =
                    param.startsWith("\uFFFD") ? query : param;
            builder.appendQueryParameter(key, substitutedParam);
        }
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealSearchPanel() {
        // The scrim fades in over 500 ms, while the panel reveal runs for 250 ms.
        findViewById(R.id.scrim).animate()
                .alpha(1f)
                .setDuration(500)
                .setInterpolator(AnimationUtils.loadInterpolator(this,
                        android.R.interpolator.fast_out_slow_in)).start();
        View layout = findViewById(R.id.search_panel);
        if (layout != null) {
            ViewTreeObserver observer = layout.getViewTreeObserver();
            // The reveal waits for the pre-draw pass because the panel and its parent have no size
            // or position before layout.
            observer.addOnPreDrawListener(new PreDrawRevealListener(this, layout));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideSearchPanel() {
        View view = findViewById(R.id.search_panel);
        // The start radius is the panel's diagonal, so a circle centred on the top right corner
        // covers the whole panel before shrinking to zero. For example, a 1080 by 1920 panel gives
        // sqrt(1080² + 1920²) ≈ 2202.
        int r = (int) Math.sqrt(Math.pow(view.getWidth(), 2) + Math.pow(view.getHeight(), 2));
        Animator reveal = ViewAnimationUtils.createCircularReveal(view,
                view.getRight(), view.getTop(), r, 0);
        reveal.setDuration(200);
        reveal.setInterpolator(
                AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in));
        reveal.addListener(new HideViewOnAnimationEnd(this, view));
        reveal.start();

        // The scrim fades out over the same 200 ms as the shrinking reveal.
        findViewById(R.id.scrim).animate()
                .alpha(0)
                .setDuration(200)
                .setInterpolator(AnimationUtils.loadInterpolator(this,
                        android.R.interpolator.fast_out_slow_in))
                .start();
    }

}
