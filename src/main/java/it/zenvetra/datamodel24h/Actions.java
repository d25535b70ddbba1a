package it.zenvetra.datamodel24h;

/**
 * What opening a list item does.
 */
public enum Actions {
    /**
     * Enums serialize by name, so renaming this breaks reading stored values.
     */
    STANDARD
}
