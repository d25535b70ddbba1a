/* Stand-in for Firebase Performance's FirebasePerfUrlConnection: instrument returns the connection unchanged. */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
