/*
 * Typed get and put wrappers around one SharedPreferences file. Reads fall back to fixed defaults:
 * -1 for ints, "" for strings and false for booleans. Callers treat these defaults as meaning
 * unset, as rewardCheck does with videoNum == -1 and the empty "fiveStartCommentResource" check.
 * Writes go through apply, so a later read in the same process sees the new value at once, while
 * the disk write finishes asynchronously and reports no failure.
 */
package app.pay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor uses the private "popuserinfo" file (private mode). A null context turns writes into
 * no-ops and makes reads return the defaults.
 */
public final class PrefsHelper {
    public static void putString(Context context, String key, String value){
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory copy at once and writes to disk in the background.
            // Errors are not returned.
            editor.apply();
        }
    }

    public static int getInt(Context context, String key) {
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            if(sharedPreferences != null) {
                // A stored -1 cannot be told apart from a missing key.
                return sharedPreferences.getInt(key, -1);
            }
            else {
                return -1;
            }
        }
        else {
            return -1;
        }
    }

    public static String getString(Context context, String key) {
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            if(sharedPreferences != null) {
                // A stored "" looks the same as a missing key.
                return sharedPreferences.getString(key, "");
            }
            else {
                return "";
            }
        }
        else {
            return "";
        }
    }

    public static void putBoolean(Context context, String key, boolean value){
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Returns a boxed Boolean, but every branch yields true or false, never null.
     */
    public static Boolean getBoolean(Context context, String key) {
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            if(sharedPreferences != null) {
                return sharedPreferences.getBoolean(key, false);
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public static void putInt(Context context, String key, int value){
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * The value in totalGift is stored as a float under the "productPrice" key. Nothing in
     * PrefsHelper reads it back.
     */
    public static void saveProductPrice(Context context, float totalGift){
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("productPrice", totalGift);
            editor.apply();
        }
    }


}
