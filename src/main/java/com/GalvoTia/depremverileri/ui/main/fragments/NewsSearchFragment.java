/*
 * Runs a news search on a worker thread and shows the results in a list with native ads,
 * reading-language settings and text-to-speech. search stores the query, makes a new SearchHandler
 * the current one, gives it to a NewsFetcher and starts that fetcher's FetchTask on a new Thread.
 * Replies come back on the main looper, where a handler that is no longer current drops them.
 * Message 2 empties the list and shows the spinner, 3 or an unusable reply shows the failure text,
 * and 0 appends the results. The adapter is created once per fragment instance, and its speech
 * engine is shut down in onDestroy.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.quake.list.SearchResultAdapter;
import app.quake.list.TtsInitListener;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.NewsFetcher;
import com.GalvoTia.depremverileri.datastructure.QuakeMeta;
import com.GalvoTia.depremverileri.datastructure.SearchResponse;
import com.google.gson.Gson;

import common.BaseFragment;

import config.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import language.LanguageList;

/**
 * The "arama" tab: searches earthquake news on the server through NewsFetcher and lists what it
 * found with SearchResultAdapter (row menu: open, reading language, read aloud, stop).
 */
public class NewsSearchFragment extends BaseFragment {
    /** The news category and region every search sends. */
    static final String CATEGORY = "deprem";
    static final String REGION = "tr";

    public SearchResultAdapter adapter;
    /**
     * Passed to the adapter as both its constructor list and its items, so every change the
     * handler makes here must be followed by notifyDataSetChanged.
     */
    public final ArrayList<QuakeMeta> results = new ArrayList<>();
    public final SearchHandler handler = new SearchHandler(this);
    /** The handler of the latest search; messages of older searches are ignored. */
    SearchHandler current = handler;
    public ProgressBar progress;
    public TextView status;
    /** The text of the latest search. */
    public String query = "";

    /**
     * NewsFetcher's messages: 2 the search has started, 3 it failed, 0 the server's reply under
     * "data" (a SearchResponse).
     */
    public static final class SearchHandler extends Handler {
        public final NewsSearchFragment fragment;

        public SearchHandler(NewsSearchFragment fragment) {
            // The main looper lets handleMessage touch views even though the fetch runs on its own
            // thread.
            super(Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            NewsSearchFragment f = fragment;
            // The comparison is by reference. If search A starts and then search B, a late reply
            // to A arrives on A's handler, which no longer equals current, so it is dropped.
            if (this != f.current) {
                return;
            }
            switch (msg.what) {
                case 2:
                    f.results.clear();
                    f.adapter.bitmapCache.clear();
                    f.adapter.notifyDataSetChanged();
                    f.status.setVisibility(View.GONE);
                    f.progress.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    f.showStatus(f.status.getContext().getString(R.string.news_search_failed));
                    break;
                case 0:
                    SearchResponse response;
                    try {
                        // Malformed JSON makes Gson throw, and a null string makes it return null.
                        // Both end up on the same failure path as a non-"OK" reply.
                        response = new Gson().fromJson(msg.getData().getString("data"), SearchResponse.class);
                    } catch (Exception e) {
                        response = null;
                    }
                    if (response == null || !"OK".equals(response.response) || response.result == null) {
                        f.showStatus(f.status.getContext().getString(R.string.news_search_failed));
                        break;
                    }
                    // Results are appended, not swapped in, because message 2 of the same search
                    // has already emptied the list.
                    f.results.addAll(Arrays.asList(response.result));
                    f.adapter.searchText = f.query;
                    f.adapter.notifyDataSetChanged();
                    // An empty result array shows the not-found text with the query put into it,
                    // and showStatus hides the spinner.
                    if (f.results.isEmpty()) {
                        f.showStatus(f.status.getContext().getString(R.string.news_not_found, f.query));
                    } else {
                        f.progress.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_search, container, false);
        Context context = getActivity();
        // When the view is rebuilt, the existing adapter is reused, together with its caches and
        // the results it already holds.
        if (adapter == null) {
            adapter = new SearchResultAdapter(context, R.layout.searchitem, results);
            adapter.context = context;
            adapter.items = results;
            adapter.searchText = "";
            adapter.bitmapCache = new HashMap<>();
            adapter.adCache = new HashMap<>();
            adapter.adPending = new HashMap<>();
            // native ad rows, comma separated
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                if (position.length() > 0) {
                    adapter.adPending.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            adapter.nativeAdsEnabled = Boolean.TRUE;
            adapter.languages = new LanguageList(context);
            adapter.spinnerPosition = Prefs.preferences.getInt("spinner_select", 0);
            adapter.language = Prefs.preferences.getString("speak_language", "tr");
            adapter.country = Prefs.preferences.getString("speak_country", "tr");
        }
        // The engine is shut down at onDestroy, so a tab that comes back gets a new one.
        if (adapter.tts == null) {
            try {
                adapter.tts = new TextToSpeech(context.getApplicationContext(), new TtsInitListener(adapter));
                // Cleared until onInit reports a successful initialisation.
                adapter.ttsReady = Boolean.FALSE;
            } catch (Exception e) {
                // If the constructor throws, tts stays null, so the next onCreateView tries to
                // create the engine again.
                adapter.ttsReady = Boolean.FALSE;
            }
        }
        progress = root.findViewById(R.id.news_progress);
        status = root.findViewById(R.id.news_status);
        ((ListView) root.findViewById(R.id.news_list)).setAdapter(adapter);
        final EditText queryText = root.findViewById(R.id.news_query);
        // Because the text is trimmed, a query of only spaces becomes empty and asks for the
        // latest news.
        root.findViewById(R.id.news_search).setOnClickListener(v -> search(queryText.getText().toString().trim()));
        return root;
    }

    /** Asks the server for the news matching text (all the latest news when it is empty). */
    public void search(String text) {
        query = text;
        NewsFetcher fetcher = new NewsFetcher();
        // The new handler becomes current before the thread starts, so anything still in flight
        // from an earlier search fails the identity check.
        current = new SearchHandler(this);
        fetcher.handler = current;
        fetcher.query = text;
        new Thread(fetcher.new FetchTask(CATEGORY, REGION)).start();
    }

    void showStatus(String text) {
        // This is used for both failure and no-results, so the spinner is always hidden whenever
        // the status text appears.
        progress.setVisibility(View.GONE);
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    /** Turns the list's native ads off. */
    @Override
    public void destroyAds() {
        if (adapter != null) {
            // The adapter and its rows are kept, and only its flag is cleared, so the redraw
            // leaves the ad rows out.
            adapter.nativeAdsEnabled = Boolean.FALSE;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null && adapter.tts != null) {
            adapter.tts.shutdown();
            adapter.tts = null;
            adapter.ttsReady = Boolean.FALSE;
        }
        super.onDestroy();
    }
}
