// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk.IronSource).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Rewarded videos that always play to the end. After init one video is loaded; showing it plays
 * through (opened, started, ended, rewarded, closed) and uses it up, and loadRewardedVideo loads
 * the next one. All callbacks run on the main thread.
 */
public final class IronSource {

    /** Shown before init completed. */
    private static final int ERROR_NOT_INITIALIZED = 508;
    /** Shown while no video is loaded. */
    private static final int ERROR_NO_ADS_TO_SHOW = 509;
    private static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";

    private static RewardedVideoListener rewardedVideoListener;
    private static boolean initialized;
    private static boolean available;

    private IronSource() {
    }

    public static void init(Context context, String appKey, final InitializationListener listener) {
        post(new Runnable() {
            public void run() {
                synchronized (IronSource.class) {
                    initialized = true;
                }
                if (listener != null) {
                    listener.onInitializationComplete();
                }
                loadRewardedVideo();
            }
        });
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Does nothing before init or while a video is loaded. */
    public static synchronized void loadRewardedVideo() {
        if (!initialized || available) {
            return;
        }
        available = true;
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static void showRewardedVideo(String placementName) {
        final String name = placementName == null || placementName.isEmpty() ? DEFAULT_PLACEMENT : placementName;
        final IronSourceError error;
        synchronized (IronSource.class) {
            if (!initialized) {
                error = new IronSourceError(ERROR_NOT_INITIALIZED, "Rewarded video shown before init");
            } else if (!available) {
                error = new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show");
            } else {
                error = null;
                available = false;
            }
        }
        if (error != null) {
            post(new Runnable() {
                public void run() {
                    RewardedVideoListener listener = listener();
                    if (listener != null) {
                        listener.onRewardedVideoAdShowFailed(error);
                    }
                }
            });
            return;
        }
        System.out.println("ironsource: rewarded video plays at placement " + name);
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                }
            }
        });
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAdStarted();
                }
            }
        });
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAdEnded();
                }
            }
        });
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAdRewarded(new Placement(name));
                }
            }
        });
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    /** Nothing is paused or resumed: the videos do not run in the background. */
    public static void onResume(Activity activity) {
    }

    /** Nothing is paused or resumed: the videos do not run in the background. */
    public static void onPause(Activity activity) {
    }

    private static synchronized RewardedVideoListener listener() {
        return rewardedVideoListener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
