/*
 * One titled group of standings, kept in list order.
 */
package com.evvevia.industries24h.table;

import java.util.ArrayList;

public class Group {

    public String title;
    public ArrayList<Standing> standing;
}
