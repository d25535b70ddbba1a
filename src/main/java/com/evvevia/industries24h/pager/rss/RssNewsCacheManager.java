/*
 * A worker thread that reads the tab's cached items, downloads the tab's url as JSON and marks
 * each downloaded item new when the cache lacks its content id or still flags it new. Any failure,
 * including having no connection, falls back to a copy of the cached list or to an empty one. The
 * resulting list is sorted by date and handed to the callback through a main-looper Handler.
 */
package com.evvevia.industries24h.pager.rss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.ConnectionUtils;
import it.zenvetra.smartisutilities.GsonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads the items of a news tab from its url and compares them with the tab's cached items: an
 * item not cached before is new, a cached one keeps its flag. Offline or when the download fails,
 * the cached items (or none) are given instead. The callback runs on the main thread.
 */
public class RssNewsCacheManager extends Thread {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    private final Integer idTab;
    private final String url;
    private final Callback callback;

    public RssNewsCacheManager(Integer idTab, String url, Callback callback) {
        this.idTab = idTab;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context context = MainApplication.getApplication();
        // Read before the download so the comparison and the fallback use the same list; it may be
        // null when the tab has nothing cached.
        ArrayList<ListItem> cached = CacheLongTerm.get(context).getCachedTabsItems(idTab);
        ArrayList<ListItem> items;
        try {
            if (!ConnectionUtils.haveConnection(context))
                throw new IOException("No connection");
            items = download();
            for (ListItem item : items) {
                ListItem cachedItem = cached != null ? ListItem.getForContentId(cached, item.getContentId()) : null;
                // E.g. cached A (flag false) and B (flag true) with downloaded A, B and C give A
                // not new, B new and C new.
                item.setNewNews(cachedItem == null || cachedItem.isNewNews());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The sort below then works on a copy, not on the list the cache returned.
            items = cached != null ? new ArrayList<>(cached) : new ArrayList<ListItem>();
        }
        ListItem.orderByDate(items);

        final ArrayList<ListItem> result = items;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onItemLoaded(result);
            }
        });
    }

    private ArrayList<ListItem> download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // Any status other than 200 is a failure, which makes run fall back to the cached
            // items.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Expects a JSON object whose items array holds the list items; a missing body or
                // array is a failure too.
                Items body = GsonUtils.getInstance().gson.fromJson(reader, Items.class);
                if (body == null || body.items == null)
                    throw new IOException("No items in " + url);
                return body.items;
            }
        } finally {
            // Runs on success and failure alike, after the reader has been closed.
            connection.disconnect();
        }
    }

    /**
     * The body of a news tab's url.
     */
    private static class Items {
        ArrayList<ListItem> items;
    }

    public interface Callback {
        void onItemLoaded(ArrayList<ListItem> itemArrayList);

        void onError();
    }
}
