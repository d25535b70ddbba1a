/*
 * Holds the tab list of one pager. It is Serializable, so CacheLongTerm can keep it per pager in a
 * file.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tabs of one pager.
 */
public class AppTabs implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<AppTab> tabsList;

    public ArrayList<AppTab> getTabsList() {
        return tabsList;
    }
}
