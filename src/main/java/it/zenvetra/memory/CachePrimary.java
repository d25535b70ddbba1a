/*
 * Reads and writes one int in the app preferences through StorageUtils, under the key
 * NUM_APP_STARTED. A read before any write gives 0.
 */
package it.zenvetra.memory;

import android.content.Context;

import it.zenvetra.smartisutilities.StorageUtils;

/**
 * Small counters kept in the app preferences.
 */
public class CachePrimary {

    private static final String NUM_APP_STARTED = "NUM_APP_STARTED";

    public static int getNumAppStarted(Context context) {
        return StorageUtils.getFromAppPreferences(context, Integer.class, NUM_APP_STARTED, 0);
    }

    public static void setNumAppStarted(Context context, int numAppStarted) {
        StorageUtils.saveInAppPreferences(context, Integer.class, numAppStarted, NUM_APP_STARTED);
    }
}
