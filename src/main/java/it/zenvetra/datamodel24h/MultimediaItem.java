package it.zenvetra.datamodel24h;

import java.io.Serializable;

/**
 * Part of a ListItem; kept with it in the cache, its content is not read by the app.
 */
public class MultimediaItem implements Serializable {

    /**
     * Keep this id: changing it makes cached ListItems that contain multimedia unreadable.
     */
    private static final long serialVersionUID = 1L;
}
