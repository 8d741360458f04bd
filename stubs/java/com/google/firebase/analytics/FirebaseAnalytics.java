// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics is not served here): a device without Google Play services, events go nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String SEARCH = "search";
        public static final String SHARE = "share";
    }

    public static final class Param {
        public static final String SEARCH_TERM = "search_term";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() { }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) { }

    public void setUserProperty(String name, String value) { }
}
