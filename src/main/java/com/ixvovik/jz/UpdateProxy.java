package com.ixvovik.jz;

import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Gives the player its update settings before it loads the game.
 */
public final class UpdateProxy {
    private static final String TAG = "UpdateProxy";

    /** The game host the version check chose. */
    private static String gameHost;

    /**
     * Keeps the game host and gives the player its pre-download folder. Call it before
     * initialize, which reads the config.
     */
    public static void initUrl(String host, String preloadPath, EgretNativeAndroid player) {
        gameHost = host;
        player.config.preloadPath = preloadPath;
        Log.d(TAG, "initUrl-host:" + gameHost + "----preloadPath:" + preloadPath);
    }
}
