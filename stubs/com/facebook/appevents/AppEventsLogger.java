// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** Prints each event as "facebook event: <name> [value] {params}" and keeps it in {@link #loggedEvents}. */
public class AppEventsLogger {

    /** Every event logged in this process, as printed (without the prefix). */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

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
        String line = sb.append('}').toString();
        loggedEvents.add(line);
        System.out.println("facebook event: " + line);
    }
}
