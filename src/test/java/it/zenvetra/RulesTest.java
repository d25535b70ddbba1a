/*
 * Checks model and utility rules on objects parsed from inline JSON: AppTab defaults and its
 * refresh window, ListItem lookup, equality and date order, SideMenu filters, Language's two JSON
 * forms, connection speed, column counts per screen and StorageUtils round trips. Most tests need
 * no activity. The display tests build a plain Activity under their configured qualifiers, and the
 * storage test uses the Robolectric application as its context.
 */
package it.zenvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.google.gson.reflect.TypeToken;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.Language;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.Connectivity;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the jobs rest on: tabs, items, side menu, JSON, connection speed, display and storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * One shared instance; its public gson field is used directly where a generic TypeToken is
     * needed.
     */
    private static final GsonUtils GSON = GsonUtils.getInstance();

    private static AppTab tab(String json) {
        return GSON.deserialize(AppTab.class, json);
    }

    private static ArrayList<ListItem> items(String json) {
        // The anonymous TypeToken subclass keeps the ArrayList<ListItem> element type at runtime,
        // which a plain class literal would lose.
        return GSON.gson.fromJson(json, new TypeToken<ArrayList<ListItem>>() {}.getType());
    }

    @Test
    public void appTabReadsTypeRefreshAndVisibility() {
        assertEquals(AppTab.TabType.PLAYERS, tab("{\"type\":\"PLAYERS\"}").getType());
        // An unknown or missing type falls back to UNKNOW, and a missing list layout to
        // SMALLIMAGE.
        assertEquals(AppTab.TabType.UNKNOW, tab("{\"type\":\"NOPE\"}").getType());
        assertEquals(AppTab.TabType.UNKNOW, tab("{}").getType());
        assertEquals(AppTab.ListLayout.SMALLIMAGE, tab("{}").getListLayout());
        assertTrue(tab("{\"type\":\"GALLERY\"}").isTabList());
        assertFalse(tab("{\"type\":\"PLAYERS\"}").isTabList());

        // lastRefresh 0, missing, or 11 seconds ago needs a refresh while the current time does
        // not, so the refresh window is under 11 seconds.
        assertTrue(tab("{\"lastRefresh\":0}").needRefresh());
        assertTrue(tab("{\"lastRefresh\":" + (System.currentTimeMillis() - 11000) + "}").needRefresh());
        assertFalse(tab("{\"lastRefresh\":" + System.currentTimeMillis() + "}").needRefresh());
        assertTrue(tab("{}").needRefresh());

        // visible is an integer flag: 1 is visible, while 0 or absent is not.
        assertTrue(tab("{\"visible\":1}").isVisible());
        assertFalse(tab("{\"visible\":0}").isVisible());
        assertFalse(tab("{}").isVisible());
    }

    @Test
    public void listItemsFilterFindAndSort() {
        ArrayList<ListItem> list = items("[{\"contentId\":\"a\",\"date\":\"2024-01-01 10:00:00\",\"newNews\":true},"
                + "{\"contentId\":\"b\",\"date\":\"2024-03-01 10:00:00\"},"
                + "{\"contentId\":\"c\",\"date\":\"2024-02-01 10:00:00\",\"newNews\":true}]");

        // filterNew keeps the items flagged newNews, a and c, in input order.
        assertEquals(Arrays.asList(list.get(0), list.get(2)), ListItem.filterNew(list));
        assertSame(list.get(0), ListItem.getForContentId(list, "a"));
        // getForContentIdRead returns null for a, which is flagged new, and returns b, which is
        // not.
        assertNull(ListItem.getForContentIdRead(list, "a"));
        assertSame(list.get(1), ListItem.getForContentIdRead(list, "b"));
        assertNull(ListItem.getForContentId(list, "z"));
        // The first item has no contentId; both lookups skip it and find the second item.
        ArrayList<ListItem> withBanner = items("[{\"title\":\"banner\"},{\"contentId\":\"a\"}]");
        assertSame(withBanner.get(1), ListItem.getForContentId(withBanner, "a"));
        assertSame(withBanner.get(1), ListItem.getForContentIdRead(withBanner, "a"));

        // Sorts the list in place, newest first: b, then c, then a.
        ListItem.orderByDate(list);
        assertEquals("b", list.get(0).getContentId());
        assertEquals("c", list.get(1).getContentId());
        assertEquals("a", list.get(2).getContentId());
    }

    @Test
    public void listItemsWithSameTitleAndContentIdAreOneInASet() {
        ArrayList<ListItem> twins = items("[{\"title\":\"t\",\"contentId\":\"a\",\"link\":\"x\",\"date\":\"2024-01-01 10:00:00\"},"
                + "{\"title\":\"t\",\"contentId\":\"a\",\"link\":\"y\"}]");
        // Differing link and date still give equal items, and the HashSet keeps one, so hashCode
        // agrees with equals.
        assertEquals(twins.get(0), twins.get(1));
        assertEquals(1, new HashSet<>(twins).size());
    }

    @Test
    public void sideMenuKeepsVisibleAndOrdinableItems() {
        // Item ids 1 and 0 are visible, id 2 has visible 0, and id 3 has no visible field.
        SideMenu menu = GSON.deserialize(SideMenu.class, "{\"sideMenuItems\":[{\"id\":1,\"visible\":1},"
                + "{\"id\":0,\"visible\":1},{\"id\":2,\"visible\":0},{\"id\":3}]}");
        ArrayList<SideMenuItem> all = menu.getSideMenuItems();

        assertEquals(Arrays.asList(all.get(0), all.get(1)), menu.getVisibleSideMenuItems());
        // Id 0 is dropped from the ordinable lists whatever its visibility, and the ordinable list
        // keeps ids 2 and 3 even when hidden.
        assertEquals(Arrays.asList(all.get(0)), menu.getOrdinableVisibleTabsList());
        assertEquals(Arrays.asList(all.get(0), all.get(2), all.get(3)), menu.getAllOrdinable());
        assertTrue(menu.isSideMenuEnabled());

        // One visible item is not enough to enable the side menu; the two visible items above
        // were.
        SideMenu oneVisible = GSON.deserialize(SideMenu.class, "{\"sideMenuItems\":[{\"id\":1,\"visible\":1},{\"id\":2}]}");
        assertFalse(oneVisible.isSideMenuEnabled());
    }

    @Test
    public void languageReadsStringAndObjectForms() {
        // A bare string gives only the language with a null icon. An object form ignores unknown
        // keys and defaults the icon to "".
        Language fromString = GSON.deserialize(Language.class, "\"en\"");
        assertEquals("en", fromString.getLanguage());
        assertNull(fromString.getIcon());

        Language fromObject = GSON.deserialize(Language.class, "{\"language\":\"fr\",\"extra\":1}");
        assertEquals("fr", fromObject.getLanguage());
        assertEquals("", fromObject.getIcon());

        // Serialization writes only language and icon, dropping the extra key that was read.
        assertEquals("{\"language\":\"fr\",\"icon\":\"\"}", GSON.serialize(Language.class, fromObject));

        // A JSON null inside the map still yields a Language, set to "it", rather than a null
        // entry.
        Map<String, Language> withNull = GSON.gson.fromJson("{\"a\":null,\"b\":\"en\"}", new TypeToken<Map<String, Language>>() {}.getType());
        assertEquals("it", withNull.get("a").getLanguage());
        assertEquals("en", withNull.get("b").getLanguage());
    }

    @Test
    public void connectionSpeedByTypeAndSubtype() {
        // Wi-Fi is fast whatever the subtype, mobile depends on its subtype, and Ethernet counts
        // as not fast even with an LTE subtype.
        assertTrue(Connectivity.isConnectionFast(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertTrue(Connectivity.isConnectionFast(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertFalse(Connectivity.isConnectionFast(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertFalse(Connectivity.isConnectionFast(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertFalse(Connectivity.isConnectionFast(ConnectivityManager.TYPE_ETHERNET, TelephonyManager.NETWORK_TYPE_LTE));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void phonePortraitHasOneColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1, DisplayUtils.getColumnNumber(activity));
        assertEquals(2, DisplayUtils.getAlwaysGridColumnCount(activity));
        assertEquals(DisplayUtils.CurrentConfig.SMARTPHONE_PORTRAIT, DisplayUtils.getConfiguration(activity));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletLandscapeHasMoreColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(2, DisplayUtils.getColumnNumber(activity));
        assertEquals(3, DisplayUtils.getAlwaysGridColumnCount(activity));
        assertEquals(DisplayUtils.CurrentConfig.TABLET_LANDSCAPE, DisplayUtils.getConfiguration(activity));
    }

    @Test
    public void storageRoundTripsObjectsAndPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Structure structure = GSON.deserialize(Structure.class, "{\"urlAdv\":\"http://localhost/adv\"}");

        // App data is keyed by name; reading a key never saved returns null instead of throwing.
        StorageUtils.saveInAppData(context, Structure.class, structure, "s");
        assertEquals("http://localhost/adv", StorageUtils.getFromAppData(context, Structure.class, "s").getUrlAdv());
        assertNull(StorageUtils.getFromAppData(context, Structure.class, "missing"));

        StorageUtils.saveInAppPreferences(context, Integer.class, 7, "n");
        assertEquals(Integer.valueOf(7), StorageUtils.getFromAppPreferences(context, Integer.class, "n"));
        StorageUtils.saveInAppPreferences(context, Language.class, fromJson("{\"language\":\"de\",\"icon\":\"i\"}"), "l");
        assertEquals("de", StorageUtils.getFromAppPreferences(context, Language.class, "l").getLanguage());
        // The default passed in is ignored when a value is stored under the key.
        assertEquals("de", StorageUtils.getFromAppPreferences(context, Language.class, "l", fromJson("\"it\"")).getLanguage());
        // Saving null under "n" replaces the stored 7, so the lookup then returns the default 3.
        StorageUtils.saveInAppPreferences(context, Integer.class, null, "n");
        assertEquals(Integer.valueOf(3), StorageUtils.getFromAppPreferences(context, Integer.class, "n", 3));

        StorageUtils.saveLong(context, "t", 42L);
        assertEquals(42L, StorageUtils.getLong(context, "t", 0L));
    }

    private static Language fromJson(String json) {
        return GSON.deserialize(Language.class, json);
    }
}
