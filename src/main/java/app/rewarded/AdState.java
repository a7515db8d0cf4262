/*
 * Holds the current ad unit, placement, reward flag and listener that RewardedAdListener reads.
 */
package app.rewarded;

import com.sdk.listener.ADListener;

public final class AdState {
    public static String adUnitId;
    public static String placementName;
    public static boolean rewarded;
    public static ADListener listener;
}
