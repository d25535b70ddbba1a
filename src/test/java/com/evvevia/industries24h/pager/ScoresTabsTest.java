/*
 * Drives the pager activity under Robolectric against the TestServer rule to check the players
 * grid and the standings table. The @Before step stores the app structure in the long-term cache.
 * swipeTo then builds a new pager activity, waits for three pages, selects one and waits for the
 * requested fragment to have a view. Rows are read by having the list's own adapter create and
 * bind a holder, so the check does not depend on which rows are laid out on screen. Some tests
 * rewrite or delete JSON files in the server's data directory before launching, so the next
 * request sees that content.
 */
package com.evvevia.industries24h.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.TestServer;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.players.PagerPlayersFragment;
import com.evvevia.industries24h.table.PagerRankingFragment;

import it.zenvetra.datamodel24h.memory.CacheLongTerm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The players and standings tabs of the pager, reached by swiping to their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresTabsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own TestServer; tests read
     * its baseUrl and dataDir.
     */
    @Rule
    public TestServer server = new TestServer();

    private MainApplication app;
    /**
     * Set by swipeTo and read by find, so find is only meaningful after swipeTo has run.
     */
    private PagerActivity24h activity;

    @Before
    public void cacheStructure() throws Exception {
        app = MainApplication.getApplication();
        // The result of appInit() is put into CacheLongTerm before any test builds the pager,
        // which is launched right away by swipeTo.
        CacheLongTerm.get(app).setStructure(app.getRetrofitService().appInit());
    }

    private <T extends Fragment> T swipeTo(int page, Class<T> type) {
        // Each call builds a new activity for pager id "main", pointing at the appTabs URL on this
        // test's server.
        activity = Robolectric.buildActivity(PagerActivity24h.class,
                PagerActivity24h.newIntent(app, "main", server.baseUrl() + "appTabs?idPager=main")).setup().get();
        // Pages 1 and 2 exist only once the adapter reports all three, so selecting earlier could
        // fall outside the count.
        TestServer.waitFor(() -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() == 3);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        // The fragment is added and its view created after the page change, so both are awaited;
        // otherwise recycler() would hit a null view.
        TestServer.waitFor(() -> find(type) != null && find(type).getView() != null);
        return find(type);
    }

    /**
     * Returns the first fragment of the given class, or null, which waitFor treats as not ready
     * yet.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    private static RecyclerView recycler(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler);
    }

    /** The row the list shows at that position, made and bound by its adapter. */
    private static String text(RecyclerView list, int position, int id) {
        // Creating and binding a detached holder lets rows far past the visible area be read, such
        // as row 32 of 33 in the large-group test.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void playersLoadIntoGrid() {
        PagerPlayersFragment players = swipeTo(1, PagerPlayersFragment.class);
        RecyclerView grid = recycler(players);
        // Six players are expected, so position 5 read below is the last row.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Andrea Ferri", text(grid, 5, R.id.player_name));
        assertEquals(View.GONE, players.getView().findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void playersErrorViewOnFailingOrEmptyAnswer() throws Exception {
        File file = new File(server.dataDir, "tabs/players.json");
        // Deleting the players file makes the first load fail; the assertion also checks that the
        // file existed.
        assertTrue(file.delete());
        PagerPlayersFragment players = swipeTo(1, PagerPlayersFragment.class);
        View error = players.getView().findViewById(R.id.error_view);
        TestServer.waitFor(() -> error.getVisibility() == View.VISIBLE);

        // An empty players list now replaces the missing file, so the refresh gets an answer with
        // no rows.
        Files.write(file.toPath(), "{\"players\":[]}".getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read.
        boolean[] failed = new boolean[1];
        players.refreshAppTab(new ActionManager.ActionCallback() {
            @Override
            public void onActionFinished() {
            }

            @Override
            public void onActionError() {
                failed[0] = true;
            }
        });
        // Checked as soon as refreshAppTab returns: starting a refresh hides the error view before
        // any answer arrives.
        assertEquals(View.GONE, error.getVisibility());
        // The empty answer counts as an error: onActionError runs and the error view shows again.
        TestServer.waitFor(() -> failed[0] && error.getVisibility() == View.VISIBLE);
        assertEquals(0, recycler(players).getAdapter().getItemCount());
    }

    @Test
    public void standingsSortedOrNumberedWithOneHeaderPerGroup() {
        RecyclerView table = recycler(swipeTo(2, PagerRankingFragment.class));
        TestServer.waitFor(() -> table.getAdapter().getItemCount() > 0);
        // Eight rows are two groups of one header plus three teams, which puts the headers at
        // positions 0 and 4.
        assertEquals(8, table.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        // Joining every row into one string lets a single assertion check both the order and the
        // numbering.
        for (int position = 0; position < 8; position++) {
            if (position == 0 || position == 4) {
                shown.append(text(table, position, R.id.ranking_header_title)).append('|');
                continue;
            }
            shown.append(text(table, position, R.id.ranking_position)).append(' ')
                    .append(text(table, position, R.id.ranking_team)).append(' ')
                    .append(text(table, position, R.id.ranking_points)).append('|');
        }
        assertEquals("Group A|1 Northfield 9|2 Riverside 6|3 Lakeview 3|"
                + "Group B|1 Seaport 7|2 Hillcrest 4|3 Oakdale 1|", shown.toString());
    }

    @Test
    public void largeGroupWithTiedPointsIsNumberedByPoints() throws Exception {
        // Points are team % 3, so eleven teams have 0 points (T0 to T30), eleven have 1 and ten
        // have 2 (T2 to T29).
        StringBuilder group = new StringBuilder("{\"groups\": [{\"title\": \"League\", \"standing\": [");
        for (int team = 0; team < 32; team++)
            group.append(team == 0 ? "" : ",").append("{\"points\": ").append(team % 3).append(", \"team\": \"T").append(team).append("\"}");
        // The single-group file replaces standings.json before launch, so the tab loads it.
        Files.write(new File(server.dataDir, "tabs/standings.json").toPath(), group.append("]}]}").toString().getBytes(StandardCharsets.UTF_8));
        RecyclerView table = recycler(swipeTo(2, PagerRankingFragment.class));
        TestServer.waitFor(() -> table.getAdapter().getItemCount() > 0);
        // 33 rows are one header plus 32 teams. Row 1 is T2, the first of the 2-point teams, so
        // ties keep input order. The last row, 32, is T30, the last 0-point team.
        assertEquals(33, table.getAdapter().getItemCount());
        assertEquals("T2 2", text(table, 1, R.id.ranking_team) + " " + text(table, 1, R.id.ranking_points));
        assertEquals("32 T30 0", text(table, 32, R.id.ranking_position) + " " + text(table, 32, R.id.ranking_team)
                + " " + text(table, 32, R.id.ranking_points));
    }
}
