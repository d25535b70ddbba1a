package com.evvevia.industries24h.players;

import java.io.Serializable;

/**
 * A player of the team, as the players tab's url gives it.
 */
public class Player implements Serializable {

    /**
     * Changing the fields incompatibly without changing this id breaks reading players serialized
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public String role;
    public int number;
    public String urlImage;
}
