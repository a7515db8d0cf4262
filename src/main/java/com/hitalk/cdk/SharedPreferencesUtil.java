package com.hitalk.cdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host app's own preferences (file "hitalk_cdk"), typed by the value given.
 */
public final class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("hitalk_cdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    /**
     * Returns the stored value of the default's type, or the default when the key is unset.
     * Any other default type reads the value as a String.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Stores the value by its type; any other type is stored as its String form.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
