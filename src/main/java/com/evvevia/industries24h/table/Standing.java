package com.evvevia.industries24h.table;

/**
 * One team's line in a group. A position of 0 means the server gave none.
 */
public class Standing {

    public int position;
    public int points;
    /**
     * A null team is shown as empty text by TextView.
     */
    public String team;
    public int played;
}
