// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.network.FirebasePerfUrlConnection).
package com.google.firebase.perf.network;

import java.io.IOException;

/** Records nothing: the connection is handed back as it is. */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
