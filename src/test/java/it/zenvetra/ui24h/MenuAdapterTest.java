/*
 * Parses a three-item side menu from JSON with GsonUtils and passes its visible items to
 * MenuAdapter inside a Robolectric activity. It then builds each row with getView and reads the
 * row's views by id to check the title text, the subtitle and the visibility of the icon.
 */
package it.zenvetra.ui24h;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.ui24h.drawer.MenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Side menu rows: the visible items, each with its title, and subtitle and icon only when it has them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

    @Test
    public void rowsShowVisibleItemsWithSubtitleAndIconOnlyWhenGiven() {
        // The second item has visible 0, and the third has empty subtitle and urlIcon strings. The
        // count of 2 below and the GONE checks rest on these two items.
        SideMenu menu = GsonUtils.getInstance().deserialize(SideMenu.class, "{\"sideMenuItems\":["
                + "{\"id\":1,\"visible\":1,\"title\":\"Home\",\"subtitle\":\"Start here\",\"urlIcon\":\"http://localhost:1/icon.png\"},"
                + "{\"id\":2,\"visible\":0,\"title\":\"Hidden\",\"subtitle\":\"x\"},"
                + "{\"id\":3,\"visible\":1,\"title\":\"About\",\"subtitle\":\"\",\"urlIcon\":\"\"}]}");
        // A fully set-up Robolectric activity gives the adapter a real context, so it can inflate
        // row layouts and resolve the R ids.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView parent = new ListView(activity);
        MenuAdapter adapter = new MenuAdapter(activity, menu.getVisibleSideMenuItems(), new GrafixProperties(), 30f);
        assertEquals(2, adapter.getCount());

        // With a null convertView there is no recycled row to reuse, so each row is built only
        // from the item at its position.
        View home = adapter.getView(0, null, parent);
        assertEquals("Home", text(home, R.id.drawer_title));
        assertEquals("Start here", text(home, R.id.drawer_subtitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_subtitle).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_ico).getVisibility());

        // Position 1 is About because the hidden item never reaches the adapter. GONE, not
        // INVISIBLE, means its empty subtitle and icon take no space.
        View about = adapter.getView(1, null, parent);
        assertEquals("About", text(about, R.id.drawer_title));
        assertEquals(View.GONE, about.findViewById(R.id.drawer_subtitle).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.drawer_ico).getVisibility());
    }

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, so a layout change fails here.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
