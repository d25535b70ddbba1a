package com.evvevia.industries24h.table;

import java.util.ArrayList;

/**
 * The body of the standings tab's url: the standings, group by group.
 */
public class Ranking {

    /**
     * Not initialized here, so it stays null until something fills it.
     */
    public ArrayList<Group> groups;
}
