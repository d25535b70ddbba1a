/*
 * Builds one pager screen from the pager id and tabs url carried by its intent, as newIntent
 * writes them, and from the structure stored at startup. onCreate wires the ViewPager, banner and
 * drawer before loadAppTabs, which shows cached tabs at once or downloads them on a worker thread
 * and posts the result back to the UI thread. Only visible tabs of the list, video, gallery,
 * players and standing types become pages, and TabsAdapter picks the fragment for each. The title
 * follows the selected page, leaving a page resets its fragment, and the refresh menu item reloads
 * the current fragment and stays disabled until it reports back.
 */
package com.evvevia.industries24h.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.ads.Advertising24h;
import com.evvevia.industries24h.pager.rss.PagerListItemsFragment;
import com.evvevia.industries24h.players.PagerPlayersFragment;
import com.evvevia.industries24h.table.PagerRankingFragment;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.ServiceException;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;
import it.zenvetra.ui24h.drawer.MenuAdapter;

import java.util.ArrayList;

/**
 * The tabs of one pager, one page each, with a banner below and, when the structure has a side
 * menu, a drawer. The tabs come from the cache, or else from the pager's tabs url (then cached).
 */
public class PagerActivity24h extends BaseActivity implements PagerListItemsFragment.OnListFragmentInteractionListener {

    /**
     * Keys of the intent extras; newIntent writes them and onCreate reads them back, so both must
     * use these names.
     */
    private static final String EXTRA_ID_PAGER = "EXTRA_ID_PAGER", EXTRA_URL_APP_TABS = "EXTRA_URL_APP_TABS";
    /**
     * In scaled pixels; initDrawer turns it into pixels for the menu adapter using the display
     * metrics.
     */
    private static final int DRAWER_TEXT_SIZE_SP = 16;

    private String idPager;
    private String urlAppTabs;
    private Structure structure;
    /**
     * The shown tabs in page order; TabsAdapter reads this list for its count, fragments and
     * titles, so it changes only together with notifyDataSetChanged.
     */
    private final ArrayList<AppTab> appTabs = new ArrayList<>();
    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    /**
     * Position of the page selected last, kept so the page being left can be found when another
     * one is selected.
     */
    private int currentPage;
    private Advertising24h advertising;
    private ActionBarDrawerToggle drawerToggle;
    private MenuItem refreshItem;
    /**
     * Kept apart from refreshItem because the menu may be created after a refresh has started, and
     * onCreateOptionsMenu reads this flag then.
     */
    private boolean refreshing;

    public static Intent newIntent(Context context, String idPager, String urlAppTabs) {
        Intent intent = new Intent(context, PagerActivity24h.class);
        intent.putExtra(EXTRA_ID_PAGER, idPager);
        intent.putExtra(EXTRA_URL_APP_TABS, urlAppTabs);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity);
        idPager = getIntent().getStringExtra(EXTRA_ID_PAGER);
        urlAppTabs = getIntent().getStringExtra(EXTRA_URL_APP_TABS);
        // The structure must be present: initDrawer and the advertising read from it without a
        // null check.
        structure = MainApplication.getService().getData().getStructure();

        tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage still holds the old position here, so this is the page being left; a
                // fragment not made yet gives null and nothing is reset.
                PagerInterface left = getTab(currentPage);
                // Selecting the position that is already current leaves its fragment as it is.
                if (left != null && currentPage != position)
                    left.reset();
                currentPage = position;
                updateTitle();
            }
        });

        advertising = new Advertising24h(this, structure);
        // init needs the banner container, so it runs after setContentView.
        advertising.init((FrameLayout) findViewById(R.id.banner_container));

        initDrawer();
        // Before the tabs arrive appTabs is empty, so this sets the app name as the title.
        updateTitle();
        loadAppTabs();
    }

    public String getUrlAppTabs() {
        return urlAppTabs;
    }

    private void initDrawer() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        final SideMenu sideMenu = structure.getSideMenu();
        if (sideMenu == null || !sideMenu.isSideMenuEnabled()) {
            // Without an enabled side menu the drawer can't be swiped open, and drawerToggle stays
            // null, which onOptionsItemSelected and onPostCreate check.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }

        // The click handler indexes this same list, so the adapter's rows must be these items in
        // this order.
        final ArrayList<SideMenuItem> items = sideMenu.getVisibleSideMenuItems();
        final ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setBackgroundColor(structure.getGrafixProperties().getSlideMenuBackgroundColor());
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DRAWER_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        drawerList.setAdapter(new MenuAdapter(this, items, structure.getGrafixProperties(), textSizePx));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer always closes first; an item without a DoAction only closes it.
                drawerLayout.closeDrawer(drawerList);
                DoAction doAction = items.get(position).getDoAction();
                if (doAction != null)
                    ActionManager.getInstance(PagerActivity24h.this).executeAction(doAction);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.pager_drawer_open, R.string.pager_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // The home button is where drawerToggle's onOptionsItemSelected picks up taps to open and
        // close the drawer.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadAppTabs() {
        AppTabs cached = CacheLongTerm.get(this).getAppTabs(idPager);
        // A cached AppTabs without a tab list counts as a miss and the tabs are downloaded.
        if (cached != null && cached.getTabsList() != null) {
            showAppTabs(cached);
            return;
        }

        // The download runs off the main thread; a ServiceException leaves downloaded null, which
        // the UI step reports with a toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppTabs downloaded = null;
                try {
                    downloaded = MainApplication.getApplication().getRetrofitService().getAppTabs(urlAppTabs);
                    // Only an answer with a tab list is cached, so a failed or empty answer is
                    // asked for again next time.
                    if (downloaded != null && downloaded.getTabsList() != null)
                        CacheLongTerm.get(PagerActivity24h.this).setAppTabs(idPager, downloaded);
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
                final AppTabs tabs = downloaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the download; its views are then
                        // left alone.
                        if (isFinishing() || isDestroyed())
                            return;
                        if (tabs != null && tabs.getTabsList() != null)
                            showAppTabs(tabs);
                        else
                            Toast.makeText(PagerActivity24h.this, R.string.pager_tabs_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private void showAppTabs(AppTabs tabs) {
        // Rebuilt from scratch, so a second call replaces the pages instead of adding to them.
        appTabs.clear();
        for (AppTab appTab : tabs.getTabsList()) {
            if (!appTab.isVisible())
                continue;
            // Other types have no fragment here and are dropped; e.g. from a LIST tab, a hidden
            // VIDEO tab and a tab of another type, only the LIST tab becomes page 0.
            switch (appTab.getType()) {
                case LIST:
                case VIDEO:
                case GALLERY:
                case PLAYERS:
                case STANDING:
                    appTabs.add(appTab);
                    break;
                default:
                    break;
            }
        }
        tabsAdapter.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        // Reads the ViewPager's own position rather than currentPage, so it works before any page
        // event; a position past the end (no tabs yet) or a tab without a title shows the app
        // name.
        int position = viewPager.getCurrentItem();
        if (position < appTabs.size() && appTabs.get(position).getTitle() != null)
            setTitle(appTabs.get(position).getTitle());
        else
            setTitle(R.string.app_name);
    }

    /**
     * The fragment of the page at that position, or null when it has not been made yet.
     */
    private PagerInterface getTab(int position) {
        // Filled by instantiateItem, so a page not yet instantiated gives null, as does a fragment
        // that does not implement PagerInterface.
        Fragment fragment = tabsAdapter.fragments.get(position);
        return fragment instanceof PagerInterface ? (PagerInterface) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onOptionsItemSelected can match it by identity; enabled from the flag because
        // the menu can be created while a refresh runs.
        refreshItem = menu.add(R.string.pager_refresh);
        refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refreshItem.setEnabled(!refreshing);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle looks first so the home button opens the drawer instead of reaching
        // the superclass.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            return true;
        if (item == refreshItem) {
            refreshCurrentTab();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshCurrentTab() {
        PagerInterface tab = getTab(viewPager.getCurrentItem());
        // Before the current page's fragment exists there is nothing to refresh, and the item
        // stays enabled.
        if (tab == null)
            return;
        // Disables the item until the tab calls back, so a second refresh is not started
        // meanwhile.
        setRefreshing(true);
        // the tabs may answer on a background thread
        tab.refreshAppTab(new ActionManager.ActionCallback() {
            @Override
            public void onActionFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both endings, finished or failed, re-enable the item.
                        dismissRefresh();
                    }
                });
            }

            @Override
            public void onActionError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PagerActivity24h.this, R.string.pager_refresh_error, Toast.LENGTH_SHORT).show();
                        dismissRefresh();
                    }
                });
            }
        });
    }

    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // refreshItem is null until the options menu is created; until then the flag alone carries
        // the state.
        if (refreshItem != null)
            refreshItem.setEnabled(!refreshing);
    }

    /**
     * Part of the list fragment's listener interface; it clears the refresh state exactly as the
     * refresh callback does.
     */
    @Override
    public void dismissRefresh() {
        setRefreshing(false);
    }

    @Override
    public void updateBadge(AppTab appTab, int badge) {
        // The badge is stored on the tab with this activity as context, and getPageTitle reads it
        // back the same way.
        appTab.setBadgeNumber(this, badge);
        // the tab strip reads the titles again
        tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRssNewsClickListener(AppTab appTab, ListItem listItem) {
        // Shows the item's title and link in a one-button dialog, then asks the advertising for an
        // interstitial.
        FragmentDialog24h.newInstance(listItem.getTitle(), listItem.getLink(), null, FragmentDialog24h.AlertType.ONE_BUTTON)
                .show(getSupportFragmentManager());
        advertising.showInterstitial();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's icon with the drawer's restored open or closed state; skipped when
        // there is no drawer.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        advertising.onResume();
    }

    @Override
    protected void onPause() {
        // Ads pause before the activity and are destroyed before it, while onResume resumes them
        // after super.
        advertising.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        advertising.onDestroy();
        super.onDestroy();
    }

    /**
     * One page per shown tab. Keeps the fragment of each page, made now or restored by the
     * fragment manager, so the activity can reach the shown tab and the one left.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Position to fragment, filled by instantiateItem and read by getTab.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();

        TabsAdapter(FragmentManager fragmentManager) {
            // Only the shown page's fragment is resumed; the others stop at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager does not already hold a fragment for this
            // page; list, video and gallery tabs all use the list fragment.
            AppTab appTab = appTabs.get(position);
            switch (appTab.getType()) {
                case PLAYERS:
                    return PagerPlayersFragment.newInstance(idPager, appTab);
                case STANDING:
                    return PagerRankingFragment.newInstance(idPager, appTab);
                default:
                    return PagerListItemsFragment.newInstance(idPager, appTab);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either reattaches the fragment the fragment manager kept or makes a new one
            // through getItem; recording both cases lets getTab reach restored fragments too.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return appTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            AppTab appTab = appTabs.get(position);
            int badge = appTab.getBadgeNumber(PagerActivity24h.this);
            // A positive badge is formatted with the title through pager_tab_title_badge, e.g.
            // title News and badge 3 fill that string with News and 3; zero or less shows the bare
            // title.
            return badge > 0 ? getString(R.string.pager_tab_title_badge, appTab.getTitle(), badge) : appTab.getTitle();
        }
    }
}
