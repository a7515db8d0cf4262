package com.ixvovik.jz;

/**
 * Build-wide settings of the game host: the version check, the hosts it picks, the player's
 * pre-download folder and the ids the SDK is started with.
 */
public final class ComConst {
    /**
     * The local game version. A server "xver" below it selects the dev hosts, otherwise the CDN.
     */
    public static final int LOCAL_MINI = 5;

    /** The game page, chosen by the version check before the player starts. */
    public static String GAME_PATH_USE = "";

    /** The game host, chosen by the version check before the player starts. */
    public static String HOST_USE = "";

    /**
     * The player's pre-download folder. It needs the app's files dir, so HitalkHwOpenSDK.onCreate
     * sets it at the start of MainActivity.onCreate, before the player config reads it.
     */
    public static String preloadUrl;

    /** Ids of this app at the SDK server, and the Adjust app token. */
    public static final String GAME_ID = "1001";
    public static final String APP_ID = "2001";
    public static final String ADJUST_TOKEN = "jz7adj2tok4n";

    /** Names this build in the game URL. */
    public static final String BUILD_SN = "jz-android-1.0.0";

    /** The version list: the setting "game.version.url", by default the one on the CDN host. */
    public static String getGetVerUrl() {
        return System.getProperty("game.version.url", "https://cdn-game.example/version.json");
    }

    /** The query part appended after "?sys=android". */
    public static String getSnUrl() {
        return "&sn=" + BUILD_SN;
    }
}
