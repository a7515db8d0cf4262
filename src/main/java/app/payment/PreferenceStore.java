/*
 * Wraps the app's default SharedPreferences, which it obtains from the Context given at
 * construction.
 */
package app.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

public final class PreferenceStore {
    public static PreferenceStore instance;
    public SharedPreferences prefs;

    public PreferenceStore(Context context)
    {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores an empty string under the key rather than removing it; a null key throws
     * NullPointerException, and apply writes asynchronously.
     */
    public final void clearKey(String key) {
        Objects.requireNonNull(key);
        this.prefs.edit().putString(key, "").apply();
    }
}
