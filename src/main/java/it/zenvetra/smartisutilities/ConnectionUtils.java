package it.zenvetra.smartisutilities;

import android.content.Context;

public class ConnectionUtils {

    /**
     * True when a network is connected, whatever its speed.
     */
    public static boolean haveConnection(Context context) {
        // A connected but slow network still counts as connected.
        return Connectivity.isConnected(context);
    }
}
