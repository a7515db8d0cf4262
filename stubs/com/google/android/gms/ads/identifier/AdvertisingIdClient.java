// Stand-in for Google Play services (com.google.android.gms.ads.identifier.AdvertisingIdClient).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives the device's advertising id: one id made on the first call and kept in a private
 * preferences file, so it lasts as long as the install. Ad tracking is never limited.
 */
public class AdvertisingIdClient {

    private static final String PREFS = "gms_advertising_id";
    private static final String KEY_ID = "id";

    /**
     * Blocks like the real call, so it must not run on the main thread (IllegalStateException).
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdvertisingIdInfo blocks; call it off the main thread");
        }
        synchronized (AdvertisingIdClient.class) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return new Info(id, false);
        }
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }

        @Override
        public String toString() {
            return "Info{id=" + id + ", limitAdTrackingEnabled=" + limitAdTrackingEnabled + "}";
        }
    }
}
