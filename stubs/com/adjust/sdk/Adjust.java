// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust).
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Attribution without a tracker: every install is organic. onCreate keeps the config, makes the
 * device's adid (once per install, kept in a private preferences file) and then hands the
 * organic attribution to the attribution listener once, on the main thread. The start (token,
 * environment, session parameters) and the events are printed.
 */
public final class Adjust {

    private static final String PREFS = "adjust_stand_in";
    private static final String KEY_ADID = "adid";

    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<String, String>();
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    private Adjust() {
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    /**
     * Each call (the app makes one) takes the config and hands the attribution to its listener
     * once; the adid stays the same.
     */
    public static synchronized void onCreate(final AdjustConfig adjustConfig) {
        config = adjustConfig;
        attribution = null;
        System.out.println("adjust start: " + adjustConfig.appToken + " " + adjustConfig.environment + " " + sessionCallbackParameters);
        Context app = adjustConfig.context.getApplicationContext() != null ? adjustConfig.context.getApplicationContext() : adjustConfig.context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_ADID, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ADID, stored).commit();
        }
        adid = stored;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AdjustAttribution organic = organicAttribution(adjustConfig);
                synchronized (Adjust.class) {
                    attribution = organic;
                }
                if (adjustConfig.attributionListener != null) {
                    adjustConfig.attributionListener.onAttributionChanged(organic);
                }
            }
        });
    }

    /** Sessions are not measured here; the state kept by onCreate stays as it is. */
    public static void onResume() {
    }

    /** Sessions are not measured here; the state kept by onCreate stays as it is. */
    public static void onPause() {
    }

    /** Null before onCreate. */
    public static synchronized String getAdid() {
        return adid;
    }

    /** Null until the attribution has been made after onCreate. */
    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        System.out.println("adjust event: " + event.eventToken);
    }

    private static AdjustAttribution organicAttribution(AdjustConfig adjustConfig) {
        AdjustAttribution a = new AdjustAttribution();
        a.trackerName = "Organic";
        a.network = "Organic";
        a.campaign = "";
        a.adgroup = "";
        a.creative = "";
        a.adid = adid;
        if (adjustConfig.needsCost) {
            // An organic install has no cost.
            a.costType = "";
            a.costAmount = 0.0;
            a.costCurrency = "";
        }
        return a;
    }
}
