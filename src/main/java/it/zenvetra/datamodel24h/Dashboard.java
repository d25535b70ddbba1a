package it.zenvetra.datamodel24h;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The main dashboard: the items the app starts from, each with a title and the action it runs.
 */
public class Dashboard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null, so a new Dashboard can be iterated right away.
     */
    private ArrayList<DashboardItem> items = new ArrayList<>();

    public ArrayList<DashboardItem> getItems() {
        return items;
    }

    public static class DashboardItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * There is no setter and no default, so this is null unless deserialization fills it.
         */
        private DoAction doAction;

        public String getTitle() {
            return title;
        }

        public DoAction getDoAction() {
            return doAction;
        }
    }
}
