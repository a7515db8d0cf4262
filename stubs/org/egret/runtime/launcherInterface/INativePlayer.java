// Stand-in for the Egret native player (org.egret.runtime.launcherInterface.INativePlayer).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A bridge that receives the messages the game sends under one name. */
    interface INativeInterface {
        void callback(String message);
    }
}
