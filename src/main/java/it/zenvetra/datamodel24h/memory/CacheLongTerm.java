package it.zenvetra.datamodel24h.memory;

import android.content.Context;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.StorageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the app keeps between runs: structure, dashboard, adv overlays, the tabs of each pager, the
 * items of each tab and the badge numbers. Each value is held in memory and written to its own
 * app file, from which a later run reads it back.
 */
public class CacheLongTerm {

    /**
     * APP_TABS and TAB_ITEMS are prefixes to which the pager id or tab id is appended, one file
     * each; tab 7 gives "tab_items_7".
     */
    private static final String STRUCTURE = "structure", DASHBOARD = "dashboard", ADV_OVERLAYS = "adv_overlays",
            APP_TABS = "app_tabs_", TAB_ITEMS = "tab_items_", BADGES = "badge_numbers";

    private static CacheLongTerm instance;

    private final Context context;
    private Structure structure;
    private Dashboard dashboard;
    private AdvOverlays advOverlays;
    private final HashMap<String, AppTabs> appTabs = new HashMap<>();
    private final HashMap<Integer, ArrayList<ListItem>> tabsItems = new HashMap<>();
    private HashMap<Integer, Integer> badgeNumbers;

    private CacheLongTerm(Context context) {
        // Always the application context, since get passes nothing else.
        this.context = context;
    }

    public static synchronized CacheLongTerm get(Context context) {
        // one cache per application: a new application (a new process) reads the files again
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new CacheLongTerm(context.getApplicationContext());
        return instance;
    }

    public synchronized Structure getStructure() {
        // Null means not loaded yet; while nothing is stored, the file is read again on every
        // call.
        if (structure == null)
            structure = StorageUtils.getFromAppData(context, Structure.class, STRUCTURE);
        return structure;
    }

    public synchronized void setStructure(Structure structure) {
        // Memory is set first, then the file. A failed write is only logged, so memory and file
        // can differ until the next successful set.
        this.structure = structure;
        save(Structure.class, structure, STRUCTURE);
    }

    public synchronized Dashboard getDashboard() {
        if (dashboard == null)
            dashboard = StorageUtils.getFromAppData(context, Dashboard.class, DASHBOARD);
        return dashboard;
    }

    public synchronized void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
        save(Dashboard.class, dashboard, DASHBOARD);
    }

    public synchronized AdvOverlays getAdvOverlays() {
        if (advOverlays == null)
            advOverlays = StorageUtils.getFromAppData(context, AdvOverlays.class, ADV_OVERLAYS);
        return advOverlays;
    }

    public synchronized void setAdvOverlays(AdvOverlays advOverlays) {
        this.advOverlays = advOverlays;
        save(AdvOverlays.class, advOverlays, ADV_OVERLAYS);
    }

    public synchronized AppTabs getAppTabs(String idPager) {
        // containsKey rather than get: a null read from storage is remembered, so a pager with no
        // file is not read again.
        if (!appTabs.containsKey(idPager))
            appTabs.put(idPager, StorageUtils.getFromAppData(context, AppTabs.class, APP_TABS + idPager));
        return appTabs.get(idPager);
    }

    public synchronized void setAppTabs(String idPager, AppTabs tabs) {
        appTabs.put(idPager, tabs);
        save(AppTabs.class, tabs, APP_TABS + idPager);
    }

    /**
     * Keeps a copy of the tab's items, in memory and in the tab's file.
     */
    public synchronized void syncCacheTabsItems(Integer idTab, ArrayList<ListItem> items) throws IOException {
        // A copy, so later changes to the caller's list do not reach the cache; the items
        // themselves are shared.
        ArrayList<ListItem> copy = new ArrayList<>(items);
        tabsItems.put(idTab, copy);
        // Unlike save, this passes the IOException to the caller, by which time memory is already
        // updated.
        StorageUtils.saveInAppData(context, ArrayList.class, copy, TAB_ITEMS + idTab);
    }

    /**
     * The items kept in memory during this run, or null.
     */
    public synchronized ArrayList<ListItem> getItems(Integer idTab) {
        // Never reads the file, unlike getCachedTabsItems.
        return tabsItems.get(idTab);
    }

    /**
     * The items of the tab as stored, from memory or else from the tab's file, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList<ListItem> getCachedTabsItems(Integer idTab) {
        if (!tabsItems.containsKey(idTab)) {
            ArrayList<ListItem> stored = StorageUtils.getFromAppData(context, ArrayList.class, TAB_ITEMS + idTab);
            // A missing file is not remembered, so the next call reads it again.
            if (stored == null)
                return null;
            tabsItems.put(idTab, stored);
        }
        return tabsItems.get(idTab);
    }

    public synchronized void cacheBadgeNumber(Integer idTab, Integer number) {
        // getBadgeNumbers loads the map first, so badgeNumbers is not null when it is saved below.
        getBadgeNumbers().put(idTab, number);
        save(HashMap.class, badgeNumbers, BADGES);
    }

    public synchronized int getCachedBadgeNumber(Integer idTab) {
        Integer number = getBadgeNumbers().get(idTab);
        // A tab with no kept badge reads as 0.
        return number != null ? number : 0;
    }

    @SuppressWarnings("unchecked")
    private HashMap<Integer, Integer> getBadgeNumbers() {
        // Not synchronized itself; it is private and called only from synchronized methods, which
        // hold the lock.
        if (badgeNumbers == null)
            badgeNumbers = StorageUtils.getFromAppData(context, HashMap.class, BADGES, new HashMap<>());
        return badgeNumbers;
    }

    private <E> void save(Class<E> clazz, E object, String name) {
        try {
            StorageUtils.saveInAppData(context, clazz, object, name);
        } catch (IOException e) {
            // Only logged, so the caller sees no failure and the in-memory value stays set.
            e.printStackTrace();
        }
    }
}
