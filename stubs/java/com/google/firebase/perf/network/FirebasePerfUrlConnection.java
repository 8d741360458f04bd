// Stand-in for firebase-perf's FirebasePerfUrlConnection (the library is not served): no tracing, the connection is handed back as given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
