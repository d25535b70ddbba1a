package it.zenvetra.startup;

import android.content.Context;

import com.evvevia.industries24h.R;

/**
 * Keeps the time the app was last opened.
 */
public class StartupBroadcastReceiver {

    /**
     * Writes the current time as "LAST_OPEN_APP" in the preferences file named by app_name.
     */
    public static void updateLastOpenApp(Context context) {
        // apply writes in the background. The file is named by the app_name string, so changing it
        // starts an empty file.
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit().putLong("LAST_OPEN_APP", System.currentTimeMillis()).apply();
    }
}
