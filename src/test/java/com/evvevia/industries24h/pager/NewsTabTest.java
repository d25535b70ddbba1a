/*
 * Launches PagerActivity24h for pager main against a StubServer over a copy of stubs/data, and
 * checks its PagerListItemsFragment tab as the data and views change. Each test starts with the
 * appInit structure cached in CacheLongTerm. Tests edit the server's JSON files through
 * TestServer.edit when they need other items, and poll with TestServer.waitFor because loading
 * runs on other threads. stored() drops the CacheLongTerm singleton so that the next read goes
 * back to the app's files. backOnline restores the network that the offline test removed.
 */
package com.evvevia.industries24h.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.TestServer;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.rss.PagerListItemsFragment;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.basket.Basket;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.Connectivity;
import it.zenvetra.ui24h.FormFrag;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The news tab of the pager against the stand-in server: loading, new flags, offline, refresh and
 * the settings form.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Rule
    public TestServer server = new TestServer();

    private MainApplication app;
    private PagerActivity24h activity;
    private ConnectivityManager cm;
    private NetworkInfo network;

    @Before
    public void cacheStructure() throws Exception {
        app = MainApplication.getApplication();
        CacheLongTerm.get(app).setStructure(app.getRetrofitService().appInit());
    }

    @After
    public void backOnline() {
        // Only the offline test sets cm. Putting back the saved NetworkInfo keeps later tests from
        // seeing no network.
        if (cm != null)
            shadowOf(cm).setActiveNetworkInfo(network);
    }

    private PagerListItemsFragment launch() {
        activity = Robolectric.buildActivity(PagerActivity24h.class,
                PagerActivity24h.newIntent(app, "main", server.baseUrl() + "appTabs?idPager=main")).setup().get();
        // Waiting for the view as well as the fragment ensures getView() is not null for callers.
        TestServer.waitFor(() -> news() != null && news().getView() != null);
        return news();
    }

    private PagerListItemsFragment launchAndLoad(int items) {
        launch();
        // Waits for both the item count and at least one bound row, since tests click rows right
        // after loading.
        TestServer.waitFor(() -> news().getListItemArrayList().size() == items && list().getChildCount() > 0);
        return news();
    }

    private PagerListItemsFragment news() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof PagerListItemsFragment)
                return (PagerListItemsFragment) fragment;
        return null;
    }

    private RecyclerView list() {
        return news().getView().findViewById(R.id.list);
    }

    /**
     * Joins content ids with spaces, optionally only those flagged new. A null list becomes "none"
     * so it differs from an empty list, which gives "". For example, news-4 flagged new and news-1
     * read give "news-4" when onlyNew is true.
     */
    private static String ids(ArrayList<ListItem> items, boolean onlyNew) {
        if (items == null)
            return "none";
        StringBuilder ids = new StringBuilder();
        for (ListItem item : items)
            if (!onlyNew || item.isNewNews())
                ids.append(item.getContentId()).append(' ');
        return ids.toString().trim();
    }

    /** The tab's items as a later run reads them from the app's files. */
    private ArrayList<ListItem> stored() {
        // Clearing the static instance makes get build a new CacheLongTerm, which reads from
        // storage rather than from memory.
        ReflectionHelpers.setStaticField(CacheLongTerm.class, "instance", null);
        return CacheLongTerm.get(app).getCachedTabsItems(1);
    }

    @Test
    public void firstLoadShowsAllNewestFirstAsNewWithBadge() throws Exception {
        // Changes a date in news.json while keeping the file's time. The expected order news-4
        // news-1 news-2 news-3 then shows all four items flagged new.
        server.edit("tabs/news.json", "2024-03-01", "2024-03-05", false);
        PagerListItemsFragment news = launchAndLoad(4);
        assertEquals("news-4 news-1 news-2 news-3", ids(news.getListItemArrayList(), true));
        View row = list().getChildAt(0);
        assertEquals("Youth team reaches the final", ((TextView) row.findViewById(R.id.list_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_new).getVisibility());
        assertEquals(4, news.getAppTab().getBadgeNumber(app));
    }

    @Test
    public void openedItemIsMarkedReadKeptAndShown() {
        PagerListItemsFragment news = launchAndLoad(4);
        // Waits until the tab has been written to storage, so that the later check reads a stored
        // copy rather than none.
        TestServer.waitFor(() -> stored() != null);
        // Opening row 1 must drop its item from the new set in the list and in storage, hide its
        // new marker and open a FragmentDialog24h with the item's title and link.
        list().getChildAt(1).performClick();

        assertEquals("news-1 news-3 news-4", ids(news.getListItemArrayList(), true));
        TestServer.waitFor(() -> ids(stored(), true).equals("news-1 news-3 news-4"));
        TestServer.waitFor(() -> list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_new).getVisibility() == View.GONE);
        FragmentDialog24h dialog = (FragmentDialog24h) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentDialog24h).findFirst().get();
        TestServer.waitFor(() -> dialog.getView() != null);
        assertEquals("New coach presented", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(server.baseUrl() + "news/2.html", ((TextView) dialog.getView().findViewById(R.id.dialog_description)).getText().toString());
    }

    @Test
    public void itemWithoutContentIdOpens() throws Exception {
        // Adds an item with no contentId. The load must count five items, and tapping row 0 must
        // still open a dialog.
        server.edit("tabs/news.json", "\"items\": [", "\"items\": [\n{\"title\": \"Sponsor\", \"date\": \"2024-03-07 10:00:00\"},", false);
        launchAndLoad(5);
        list().getChildAt(0).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentDialog24h));
    }

    @Test
    public void leavingTabClearsNewFlagsAndNextLoadKeepsThem() throws Exception {
        launchAndLoad(4);
        TestServer.waitFor(() -> stored() != null);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("", ids(news().getListItemArrayList(), true));
        TestServer.waitFor(() -> ids(stored(), true).isEmpty());

        // Adds news-5 while keeping the file time. The second launch must flag only news-5 as new
        // and show 1 on the badge, so the earlier items stay read.
        server.edit("tabs/news.json", "\"items\": [", "\"items\": [\n{\"title\": \"Late goal\", \"date\": \"2024-03-06 10:00:00\", \"contentId\": \"news-5\"},", false);
        PagerListItemsFragment second = launchAndLoad(5);
        assertEquals("news-5", ids(second.getListItemArrayList(), true));
        assertEquals(1, second.getAppTab().getBadgeNumber(app));
    }

    @Test
    public void offlineWithNothingCachedShowsNoConnectionLabel() {
        // Connectivity creates its static cm lazily, so getNetworkInfo is called once to make sure
        // cm exists before it is read and changed.
        if (ReflectionHelpers.getStaticField(Connectivity.class, "cm") == null)
            Connectivity.getNetworkInfo(app);
        cm = ReflectionHelpers.getStaticField(Connectivity.class, "cm");
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        PagerListItemsFragment news = launch();
        View label = news.getView().findViewById(R.id.no_connection_label_container);
        TestServer.waitFor(() -> label.getVisibility() == View.VISIBLE);
        // Nothing was stored before, so the list stays empty while the no-connection label is
        // shown.
        assertTrue(news.getListItemArrayList().isEmpty());
    }

    @Test
    public void refreshAppTabReplacesTabFromServer() throws Exception {
        PagerListItemsFragment news = launchAndLoad(4);
        // Retitles the first tab in the server's apptabs file. refreshAppTab must fetch it and
        // update both the fragment's tab and the cached tabs for main.
        server.edit("apptabs/main/1.json", "\"title\": \"News\"", "\"title\": \"Club news\"", false);
        boolean[] finished = new boolean[2];
        news.refreshAppTab(new ActionManager.ActionCallback() {
            @Override
            public void onActionFinished() {
                finished[0] = true;
            }

            @Override
            public void onActionError() {
                finished[1] = true;
            }
        });
        TestServer.waitFor(() -> finished[0] || finished[1]);
        assertFalse(finished[1]);
        assertEquals("Club news", news.getAppTab().getTitle());
        assertEquals("Club news", CacheLongTerm.get(app).getAppTabs("main").getTabsList().get(0).getTitle());
    }

    @Test
    public void settingsFormInLinguettaRestoresBasketValues() throws Exception {
        // Stores values for team and city under news_settings in Basket before launch. The form in
        // linguetta_container must come up holding them.
        Basket.getInstance(app).setFormValues("news_settings",
                new ArrayList<>(Arrays.asList(new FFieldResume("team", "Blue"), new FFieldResume("city", "Porto"))));
        PagerListItemsFragment news = launch();
        FormFrag form = (FormFrag) news.getChildFragmentManager().findFragmentById(R.id.linguetta_container);
        TestServer.waitFor(() -> "Blue".equals(form.getFormResults().optString("team")));
        JSONObject results = form.getFormResults();
        assertEquals("Porto", results.getString("city"));
        // assertSame proves that the form's view is attached directly inside the container view.
        assertSame(news.getView().findViewById(R.id.linguetta_container), form.getView().getParent());
    }
}
