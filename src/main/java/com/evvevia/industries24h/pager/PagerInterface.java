package com.evvevia.industries24h.pager;

import com.evvevia.industries24h.actions.ActionManager;

import it.zenvetra.datamodel24h.AppTab;

/**
 * A tab of the pager: it shows one AppTab and can reload it.
 */
public interface PagerInterface {

    AppTab getAppTab();

    void refreshContents();

    /**
     * The pager keeps its refresh item disabled until either callback method fires.
     */
    void refreshAppTab(ActionManager.ActionCallback actionCallback);

    void refreshAppTab(String urlRefresh, ActionManager.ActionCallback actionCallback);

    /**
     * Called when the user leaves the tab.
     */
    void reset();
}
