// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

/** Prints each event as "facebook event: <name> [value] {params}". */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    /**
     * This only prints to standard output; the SDK instead queues the events and sends them to
     * Facebook in batches.
     */
    private static void log(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder sb = new StringBuilder(eventName);
        if (valueToSum != null) {
            sb.append(' ').append(valueToSum);
        }
        sb.append(" {");
        if (parameters != null) {
            String sep = "";
            for (String key : new TreeSet<String>(parameters.keySet())) {
                sb.append(sep).append(key).append('=').append(parameters.get(key));
                sep = ", ";
            }
        }
        System.out.println("facebook event: " + sb.append('}'));
    }
}
