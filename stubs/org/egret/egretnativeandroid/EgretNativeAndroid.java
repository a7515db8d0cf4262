// Stand-in for the Egret native player (org.egret.egretnativeandroid.EgretNativeAndroid).
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * A player without an engine: it runs no game code and draws nothing. initialize(url) keeps the
 * url, builds the root view and reports "@onState" starting and then running, as a player does
 * once the game runs. What native code sends to the game is printed; the host plays the game's
 * side with {@link #deliverFromGame}.
 */
public class EgretNativeAndroid {

    /** The player made last, for the host. */
    public static volatile EgretNativeAndroid last;

    public final Config config = new Config();

    /** The game url given to initialize, or null before. */
    public String url;

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    /** The stand-in draws nothing, so every device will do. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** False for an empty url. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
        }
        post("@onState", "{\"state\":\"starting\"}");
        post("@onState", "{\"state\":\"running\"}");
        return true;
    }

    /** The view the game would draw in; null before initialize. */
    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        synchronized (interfaces) {
            interfaces.put(name, nativeInterface);
        }
    }

    /** Native to game: printed as "to game: <name> <value>". */
    public void callExternalInterface(String name, String value) {
        System.out.println("to game: " + name + " " + value);
    }

    /**
     * Host side: the game sends message under name. It is handed to the interface registered
     * under that name on the calling thread; without one it is only printed.
     */
    public void deliverFromGame(String name, String message) {
        INativePlayer.INativeInterface target;
        synchronized (interfaces) {
            target = interfaces.get(name);
        }
        if (target == null) {
            System.out.println("from game, no interface " + name + ": " + message);
            return;
        }
        target.callback(message);
    }

    private void post(final String name, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                deliverFromGame(name, message);
            }
        });
    }

    /** The player's settings; the stand-in keeps them but nothing depends on them. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }
}
