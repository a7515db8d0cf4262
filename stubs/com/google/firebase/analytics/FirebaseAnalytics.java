// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** Prints each event as "firebase event: <name> {params}" and keeps it in {@link #loggedEvents}. */
public final class FirebaseAnalytics {

    /** Every event logged in this process, as printed (without the prefix). */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new TreeSet<String>(params.keySet())) {
                sb.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        String line = sb.append('}').toString();
        loggedEvents.add(line);
        System.out.println("firebase event: " + line);
    }

    public static class Param {
        public static final String AFFILIATION = "affiliation";
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }
}
