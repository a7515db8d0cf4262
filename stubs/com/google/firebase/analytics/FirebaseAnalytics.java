// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

/** Prints each event as "firebase event: <name> {params}". */
public final class FirebaseAnalytics {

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
        System.out.println("firebase event: " + sb.append('}'));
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
