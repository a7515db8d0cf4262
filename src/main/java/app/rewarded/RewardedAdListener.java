/*
 * Handles IronSource rewarded-video callbacks for one activity and treats the shared AdState
 * fields as the current request. Every callback logs the ad unit, placement and listener. Most
 * callbacks also pass the event to the AdState listener when one is set and report a named event
 * through PopApi. The reward callback sets AdState.rewarded, and the close callback reads it to
 * tell the listener 1 or 0. Closing an ad, or losing availability, starts loading the next video.
 */
package app.rewarded;

import android.app.Activity;

import com.hitalk.agcdk.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.sdk.listener.ADListener;

import analytics.PopApi;
import app.pay.LogUtil;
import app.pay.ToastUtil;
import app.text.TextBuilder;

public final class RewardedAdListener implements RewardedVideoListener {

    /**
     * Serves as the Context for every report, toast and string lookup in the callbacks.
     */
    public final Activity activity;

    public RewardedAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRewardedVideoAdStarted() {
        // The started and ended callbacks only log; they call no listener and report no event.
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdStarted-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .toString());
    }

    @Override
    public final void onRewardedVideoAdEnded() {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdEnded-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .toString());
    }

    @Override
    public final void onRewardedVideoAdRewarded(final Placement placement) {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdRewarded-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .append("-----placement:")
                .append(placement)
                .toString());
        // This class never sets the flag back to false, and the close callback reads whatever
        // value it holds at that time.
        AdState.rewarded = true;
        ADListener listener = AdState.listener;
        if (listener != null) {
            listener.onReward();
        }
        // Reported even when no listener is set, unlike the close events.
        PopApi.getInstance().reportIronSourceEvent(activity, AdState.adUnitId, "user_rewarded");
    }

    @Override
    public final void onRewardedVideoAdShowFailed(final IronSourceError ironSourceError) {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdShowFailed-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .append("-----ironSourceError:")
                .append(ironSourceError)
                .toString());
        // A null error is only logged, with no listener call, toast or report.
        if (ironSourceError != null) {
            int errorCode = ironSourceError.getErrorCode();
            String errorMessage = ironSourceError.getErrorMessage();
            ADListener listener = AdState.listener;
            if (listener != null) {
                listener.onShowError(errorCode, errorMessage);
            }

            String crashLog = TextBuilder.start("adUnitId:")
                    .append(AdState.adUnitId)
                    .append("---placementName:")
                    .append(AdState.placementName)
                    .append("---errorCode:")
                    .append(errorCode)
                    .append("---errorMessage:")
                    .append(errorMessage)
                    .toString();
            String code = activity.getString(R.string.pop_error_code);
            // The toast text is the error-code label, a colon, the numeric code, a period and a
            // fixed message. For code 42 it reads "<label>:42.<message>".
            ToastUtil.show(activity, code + ":" + errorCode + "." + activity.getString(R.string.ironSourceMaxAderrorCode));
            // The failure details go out as a crash log under the "maxAd" tag, followed by a
            // "display_fail" event.
            PopApi.getInstance().reportCrashLog(activity, LogUtil.getDeviceInfo(activity), new StringBuffer(crashLog), "maxAd");
            PopApi.getInstance().reportIronSourceEvent(activity, AdState.adUnitId, "display_fail");
        }
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdOpened-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .toString());
        ADListener listener = AdState.listener;
        if (listener != null) {
            listener.onADShow();
        }
        // Reported whether or not a listener is set.
        PopApi.getInstance().reportIronSourceEvent(activity, AdState.adUnitId, "display");
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdClosed-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .toString());
        ADListener listener = AdState.listener;
        // With no listener, neither onADClose nor a close event is reported, but the next video is
        // still loaded.
        if (listener != null) {
            // If the reward callback ran earlier, this reports 1 and "video_completed". A close
            // with no reward before it reports 0 and "close".
            if (AdState.rewarded) {
                listener.onADClose(1);
                PopApi.getInstance().reportIronSourceEvent(activity, AdState.adUnitId, "video_completed");
            } else {
                listener.onADClose(0);
                PopApi.getInstance().reportIronSourceEvent(activity, AdState.adUnitId, "close");
            }
        }
        // Starts loading the next video so that another one can be shown.
        IronSource.loadRewardedVideo();
    }

    @Override
    public final void onRewardedVideoAvailabilityChanged(final boolean available) {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAvailabilityChanged-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .append("----b:")
                .append(available)
                .toString());
        // Only a loss of availability triggers a load; becoming available needs no action.
        if (!available) {
            IronSource.loadRewardedVideo();
        }
    }

    @Override
    public final void onRewardedVideoAdClicked(final Placement placement) {
        LogUtil.showLog(TextBuilder.start("IronSourceRVAD-init-onRewardedVideoAdClicked-iradListener:")
                .append(AdState.listener)
                .append("-----adUnitId:")
                .append(AdState.adUnitId)
                .append("------placementName:")
                .append(AdState.placementName)
                .append("-----placement:")
                .append(placement)
                .toString());
        ADListener listener = AdState.listener;
        if (listener != null) {
            listener.onADClick();
        }
        // Reported even when no listener is set.
        PopApi.getInstance().reportIronSourceEvent(activity, AdState.adUnitId, "click");
    }
}
