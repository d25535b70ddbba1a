package com.evvevia.industries24h.players;

import java.util.ArrayList;

/**
 * The body of the players tab's url.
 */
public class Players {

    /**
     * Not initialized here, so it stays null until something fills it.
     */
    public ArrayList<Player> players;
}
