/*
 * Returns true when called again within 100 ms; every call records its time.
 */
package app.pay;

public final class ClickThrottle {
    public static long lastClickTime = 0;

    public static synchronized boolean isRapidClick() {
        long nowTime = System.currentTimeMillis();
        long space = nowTime - lastClickTime;
        lastClickTime = nowTime;
        return space <= 100;
    }
}
