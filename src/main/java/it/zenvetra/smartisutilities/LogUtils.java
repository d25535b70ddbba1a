/*
 * Sends a message to Android's debug log under the given tag.
 */
package it.zenvetra.smartisutilities;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
