/*
 * Sets up Adjust attribution tracking and copies its results into preferences and backend reports.
 * initAdjust configures the SDK, tags sessions with the stored app and game ids, and forwards
 * activity pause and resume to Adjust. When attribution arrives, through the change listener or
 * syncAttribution, requestAdid stores the adid under "adjustdeviceid". saveAttribution then
 * reports every attribution field, stores them under "kochava_" keys and sends an "install" source
 * event.
 */
package app.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import analytics.PopApi;
import analytics.StringBuildUtil;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

import format.BindInfoFormatter;

public final class AdjustSetup {

    /**
     * Expects the application context, because the cast to Application below throws
     * ClassCastException for any other Context. Each call registers another set of lifecycle
     * callbacks, so two calls would forward every pause and resume twice.
     */
    public static void initAdjust(Context context, String token) {
        analytics.LogUtil.logPair("AdjustData-init:", token);
        // PopApi.sandbox is read once, when init runs. If it is true, Adjust starts in sandbox;
        // otherwise it uses production.
        String environment = "production";
        if (PopApi.sandbox) {
            environment = "sandbox";
        }
        AdjustConfig config = new AdjustConfig(context, token, environment);
        config.setLogLevel(LogLevel.WARN);
        // Makes Adjust include cost data in attribution, which fills the costType, costAmount and
        // costCurrency fields that saveAttribution reads.
        config.setNeedsCost(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public final void onAttributionChanged(AdjustAttribution adjustAttribution) {
                LogUtil.showLog("AdjustData-init-onAttributionChanged-attribution:" + adjustAttribution);
                // Runs before saveAttribution so the adid is already in preferences when the
                // install event is sent.
                requestAdid(context);
                saveAttribution(context, adjustAttribution);
            }
        });
        int gameId = PrefsHelper.getInt(context, "popgameId");
        // Both ids are set before Adjust.onCreate, using the values stored in preferences at this
        // moment. Later changes to those preferences are not picked up here.
        Adjust.addSessionCallbackParameter("app_id", String.valueOf(PrefsHelper.getInt(context, "popappId")));
        Adjust.addSessionCallbackParameter("game_id", String.valueOf(gameId));

        Adjust.onCreate(config);
        Application application = (Application) context;
        // Only pause and resume are forwarded to Adjust; all other lifecycle events are ignored.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public final void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public final void onActivityStarted(Activity activity) {
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }

            @Override
            public final void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Returns Adjust's adid as it is, which may be blank. The stored copy is written only when the
     * value is not blank, so an empty answer never erases an adid stored earlier.
     */
    public static String requestAdid(Context context) {
        String adid = Adjust.getAdid();
        LogUtil.showLog("AdjustData-adid:" + adid);
        if (!LogUtil.isBlank(adid)) {
            PrefsHelper.putString(context, "adjustdeviceid", adid);
        }
        return adid;
    }

    /**
     * Acts only while "adjustdeviceid" is blank, and then fetches both the adid and the current
     * attribution. If Adjust has no adid yet, nothing is stored and the next call tries again.
     * After an adid is stored, later calls only log.
     */
    public static void syncAttribution(final Context context) {
        String adjustdeviceid = PrefsHelper.getString(context, "adjustdeviceid");
        LogUtil.showLog("AdjustData-getAttribution:" + adjustdeviceid);
        if (LogUtil.isBlank(adjustdeviceid)) {
            requestAdid(context);
            AdjustAttribution attribution = Adjust.getAttribution();
            LogUtil.showLog("AdjustData-adid:" + attribution);
            saveAttribution(context, attribution);
        }
    }


    /**
     * Does nothing for a null attribution. Each non-null call sends a report, overwrites every
     * "kochava_" key and sends another "install" event, so repeated attribution changes produce
     * repeated events.
     */
    public static void saveAttribution(Context context, AdjustAttribution adjustAttribution) {
        if (adjustAttribution != null) {
            String trackerToken = adjustAttribution.trackerToken;
            String trackerName = adjustAttribution.trackerName;
            String network = adjustAttribution.network;
            String campaign = adjustAttribution.campaign;
            String adgroup = adjustAttribution.adgroup;
            String creative = adjustAttribution.creative;
            String clickLabel = adjustAttribution.clickLabel;
            String adid = adjustAttribution.adid;
            String costType = adjustAttribution.costType;
            Double costAmount = adjustAttribution.costAmount;
            String costCurrency = adjustAttribution.costCurrency;
            // Builds one line of name:value pairs for all eleven attribution fields, which is
            // reported with the "adjust" tag.
            String crashLog = StringBuildUtil.appendAll(StringBuildUtil.appendAll(StringBuildUtil.appendAll(BindInfoFormatter.build("trackerToken:", trackerToken, "---trackerName:", trackerName, "----network:"), network, "---campaign:", campaign, "---adgroup:"), adgroup, "---creative:", creative, "---clickLabel:"), clickLabel, "---adid:", adid, "----costType:")
                    .append(costType).append("---costAmount:").append(costAmount).append("----costCurrency:").append(costCurrency).toString();
            LogUtil.showLog("AdjustData-putSDKServerData-crashLog:" + crashLog);
            PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(crashLog), "adjust");

            // Cleared first, so on API 16 (JELLY_BEAN) and lower the key holds an empty string
            // instead of an older value. getDefaultUserAgent is called only from API 17 on.
            PrefsHelper.putString(context, "kochava_device_ua", "");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                PrefsHelper.putString(context, "kochava_device_ua", WebSettings.getDefaultUserAgent(context));
            }
            PrefsHelper.putString(context, "kochava_network", network);
            PrefsHelper.putString(context, "kochava_campaign", campaign);
            PrefsHelper.putString(context, "kochava_tracker", trackerName);
            PrefsHelper.putString(context, "kochava_creative_id", creative);
            PrefsHelper.putString(context, "kochava_trackerToken", trackerToken);
            PrefsHelper.putString(context, "kochava_adgroup", adgroup);
            PrefsHelper.putString(context, "kochava_clickLabel", clickLabel);
            PrefsHelper.putString(context, "kochava_costType", costType);
            // String.valueOf turns a missing cost into the text "null", not an empty value.
            PrefsHelper.putString(context, "kochava_costAmount", String.valueOf(costAmount));
            PrefsHelper.putString(context, "kochava_costCurrency", costCurrency);
            PopApi.getInstance().sendSourceEvent(context, "install");
        }
    }
}
