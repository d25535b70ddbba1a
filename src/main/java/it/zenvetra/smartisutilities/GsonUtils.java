/*
 * Lazily builds one Gson, configured with LanguageAdapter for Language and a fixed date pattern.
 * It is exposed directly as the gson field and through the typed serialize and deserialize
 * helpers.
 */
package it.zenvetra.smartisutilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.zenvetra.datamodel24h.Language;
import it.zenvetra.datamodel24h.LanguageAdapter;

/**
 * The one Gson of the app: Language read by LanguageAdapter, dates as the server writes them.
 */
public class GsonUtils {

    /**
     * Used both when Gson parses and when it writes every Date field.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static GsonUtils instance;

    public final Gson gson;

    private GsonUtils() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Language.class, new LanguageAdapter())
                .setDateFormat(DATE_FORMAT)
                .create();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GsonUtils getInstance() {
        if (instance == null)
            instance = new GsonUtils();
        return instance;
    }

    public <E> String serialize(Class<E> clazz, E object) {
        return gson.toJson(object, clazz);
    }

    public <E> E deserialize(Class<E> clazz, String json) {
        return gson.fromJson(json, clazz);
    }
}
