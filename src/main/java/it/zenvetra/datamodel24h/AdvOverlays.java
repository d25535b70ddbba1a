package it.zenvetra.datamodel24h;

import java.io.Serializable;

/**
 * The advertising overlays the server gives with the structure; startup only stores them.
 */
public class AdvOverlays implements Serializable {

    /**
     * With no fields, a stored instance carries nothing but its class.
     */
    private static final long serialVersionUID = 1L;
}
