/*
 * Checks ActionManager.executeAction on DoAction objects parsed from JSON, with a BaseActivity as
 * host and a listener that records each callback as text. setUp first caches in CacheLongTerm the
 * structure fetched from the StubServer through appInit, then builds the host and registers the
 * listener. tearDown unregisters the listener so it does not outlive the test. The run helper
 * executes the action, drains the main looper and returns the activity start it caused, or null if
 * there was none.
 */
package com.evvevia.industries24h.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.TestServer;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.pager.PagerActivity24h;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Running actions: the screen each one opens, the progress and what the listeners hear.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

    @Rule
    public TestServer server = new TestServer();

    private BaseActivity host;
    /**
     * Each callback appends "success TYPE" or "error TYPE", so a whole run can be checked with one
     * toString, as in [success OPENPAGER].
     */
    private final ArrayList<String> heard = new ArrayList<>();
    private final ActionManager.ActionListener listener = new ActionManager.ActionListener() {
        @Override
        public void onSuccess(DoAction.ActionType actionType) {
            heard.add("success " + actionType);
        }

        @Override
        public void onError(DoAction.ActionType actionType) {
            heard.add("error " + actionType);
        }
    };

    @Before
    public void setUp() throws Exception {
        CacheLongTerm.get(RuntimeEnvironment.getApplication()).setStructure(MainApplication.getApplication().getRetrofitService().appInit());
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActionManager.getInstance(host).registerActionListener(listener);
    }

    @After
    public void tearDown() {
        ActionManager.getInstance(host).unregisterActionListener(listener);
    }

    private Intent run(String doActionJson) {
        ActionManager.getInstance(host).executeAction(GsonUtils.getInstance().deserialize(DoAction.class, doActionJson));
        // idle runs only queued main-thread work. Tests that depend on work on other threads wait
        // for it with TestServer.waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private boolean progressShown() {
        // Looked up by the tag ProgressFragment24h. The instanceof check also makes a missing
        // fragment count as no progress shown.
        return host.getSupportFragmentManager().findFragmentByTag("ProgressFragment24h") instanceof ProgressFragment24h;
    }

    @Test
    public void openPagerOpensThePagerOfItsParamsWithProgress() {
        String url = server.baseUrl() + "appTabs?idPager=main";
        Intent intent = run("{\"type\":\"OPENPAGER\",\"params\":{\"idPager\":\"main\",\"urlAppTabs\":\"" + url + "\"}}");

        // The returned intent is used to build the pager, which shows that it carries the
        // urlAppTabs value from params.
        PagerActivity24h pager = Robolectric.buildActivity(PagerActivity24h.class, intent).setup().get();
        assertEquals(url, pager.getUrlAppTabs());
        // Waits until the tabs for id main are in CacheLongTerm before checking the progress
        // fragment and what the listener heard.
        TestServer.waitFor(() -> CacheLongTerm.get(RuntimeEnvironment.getApplication()).getAppTabs("main") != null);
        assertTrue(progressShown());
        assertEquals("[success OPENPAGER]", heard.toString());
    }

    @Test
    public void openDashboardWithoutProgressWhenForced() throws Exception {
        Intent intent = run("{\"type\":\"OPENDASHBOARD\",\"params\":{\"forceNoProgress\":true}}");

        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(progressShown());
        assertEquals("[success OPENDASHBOARD]", heard.toString());

        // the dashboard lists its items; a tap runs the item's action
        CacheLongTerm.get(RuntimeEnvironment.getApplication()).setDashboard(MainApplication.getApplication().getRetrofitService()
                .getDashboard(MainApplication.getService().getData().getStructure().getUrlDashboard()));
        // The dashboard is fetched and cached before the activity is built, so its list can show
        // News as item 0.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        ListView list = dashboard.findViewById(R.id.dashboard_list);
        assertEquals("News", list.getAdapter().getItem(0));
        // A tap on row 0 must start PagerActivity24h.
        shadowOf(list).performItemClick(0);
        assertEquals(PagerActivity24h.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openPagerWithoutItsParamsIsAnError() {
        // With no params, no activity is started and only onError is heard.
        assertNull(run("{\"type\":\"OPENPAGER\"}"));
        assertEquals("[error OPENPAGER]", heard.toString());
    }
}
