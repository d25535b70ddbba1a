package it.zenvetra.datamodel24h.form;

import java.io.Serializable;

/**
 * A value kept for one field of a form, by the field's key.
 */
public class FFieldResume implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed once built; FFieldResumes matches on the key.
     */
    private String key;
    private String value;

    public FFieldResume(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
