package it.zenvetra.datamodel24h;

import java.io.Serializable;

/**
 * A language code and its icon; read by LanguageAdapter from a string or an object.
 */
public class Language implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields start null and may stay so; check them before use.
     */
    private String language;
    private String icon;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
