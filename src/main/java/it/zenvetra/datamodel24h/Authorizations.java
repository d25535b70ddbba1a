package it.zenvetra.datamodel24h;

import it.zenvetra.datamodel24h.form.FieldSet;

import java.io.Serializable;

/**
 * What a tab lets the user do; its user settings may carry a form.
 */
public class Authorizations implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null, and the form inside may be null too; check both before use.
     */
    private AppTabUserSettings appTabUserSettings;

    public AppTabUserSettings getAppTabUserSettings() {
        return appTabUserSettings;
    }

    public static class AppTabUserSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private FieldSet form;

        public FieldSet getForm() {
            return form;
        }
    }
}
