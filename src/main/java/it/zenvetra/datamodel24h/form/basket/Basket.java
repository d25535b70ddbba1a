package it.zenvetra.datamodel24h.form.basket;

import android.content.Context;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.smartisutilities.StorageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The values the user gave to each form, by form id, kept in app storage.
 */
public class Basket {

    private static final String FILE_NAME = "basket";

    private static Basket instance;

    private final Context context;
    private final HashMap<String, ArrayList<FFieldResume>> formValues;

    @SuppressWarnings("unchecked")
    private Basket(Context context) {
        // The application context, so the single basket holds on to no activity.
        this.context = context.getApplicationContext();
        formValues = StorageUtils.getFromAppData(this.context, HashMap.class, FILE_NAME, new HashMap<>());
    }

    public static synchronized Basket getInstance(Context context) {
        // one basket per application: a new application (a new process) reads the stored values again
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new Basket(context);
        return instance;
    }

    public synchronized ArrayList<FFieldResume> getFormValues(String formId) {
        // Null for a form that was never saved.
        return formValues.get(formId);
    }

    public synchronized void setFormValues(String formId, ArrayList<FFieldResume> values) throws IOException {
        // Memory is updated before the write, so after an IOException memory holds the new values
        // while the file keeps the old ones.
        formValues.put(formId, values);
        StorageUtils.saveInAppData(context, HashMap.class, formValues, FILE_NAME);
    }
}
