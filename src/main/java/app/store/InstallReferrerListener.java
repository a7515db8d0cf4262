/*
 * Receives the Install Referrer connection result. On success, it reads the referrer details from
 * the client held in ReferrerClientHolder, saves each field to preferences, logs and reports them,
 * then ends the connection. Other listed response codes each send a crash report tagged
 * googleinstall with a fixed message. Unlisted codes match no case and are only logged at the top.
 * A disconnect only logs and does not reconnect, so the holder's client must be set before this
 * callback runs.
 */
package app.store;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import analytics.PopApi;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.text.TextBuilder;

/**
 * @description google install referer listener
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {

    /**
     * Supplied at construction and used for the preference writes, device info and reports.
     */
    public final Context context;

    public InstallReferrerListener(final Context context){
        this.context = context;
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        // Only logs; reconnecting is left to a later startConnection call made elsewhere.
        LogUtil.showLog("GoogleInstallReferrerClient-onInstallReferrerServiceDisconnected:Try to restart the connection on the next request to Google Play by calling the startConnection() method.");
    }

    /**
     * Stores and reports the referrer details on success, reports the error otherwise.
     */
    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        // The code is logged before the switch, so even codes with no case leave a trace.
        LogUtil.showLog("GoogleInstallReferrerClient-onInstallReferrerSetupFinished-responseCode:" + responseCode);
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    // The details come from the static client in ReferrerClientHolder, which must
                    // still hold the connected client when this runs.
                    final ReferrerDetails response = ReferrerClientHolder.client.getInstallReferrer();
                    final String referrerUrl = response.getInstallReferrer();
                    final long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    final long appInstallTime = response.getInstallBeginTimestampSeconds();
                    final boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                    final String installVersion = response.getInstallVersion();
                    final long referrerClickServerTime = response.getReferrerClickTimestampServerSeconds();
                    final long appInstallServerTime = response.getInstallBeginTimestampServerSeconds();
                    // The boolean flag is written first. The timestamps are seconds stored as
                    // decimal strings, so a long 42 is saved as "42".
                    PrefsHelper.putBoolean(context,"googleInstallReferrerClientBoolean",true);
                    PrefsHelper.putString(context,"googleInstallReferrerUrl",referrerUrl);
                    PrefsHelper.putString(context,"googleInstallReferrerClickTime",String.valueOf(referrerClickTime));
                    PrefsHelper.putString(context,"googleInstallAppInstallTime",String.valueOf(appInstallTime));
                    PrefsHelper.putBoolean(context,"googleInstallInstantExperienceLaunched",instantExperienceLaunched);
                    PrefsHelper.putString(context,"googleInstallVersion",installVersion);
                    PrefsHelper.putString(context,"googleInstallReferrerClickServerTime",String.valueOf(referrerClickServerTime));
                    PrefsHelper.putString(context,"googleInstallAppInstallServerTime",String.valueOf(appInstallServerTime));
                    // The same values are joined into one string with dashed separators, and that
                    // string is used for both the log and the report.
                    final String googleInstallStr = "referrerUrl:" + referrerUrl + "----referrerClickTime:" + referrerClickTime + "----appInstallTime:" + appInstallTime + "---instantExperienceLaunched:" + instantExperienceLaunched + "----installVersion:" + installVersion + "---referrerClickServerTime:" + referrerClickServerTime + "----appInstallServerTime:" + appInstallServerTime;
                    LogUtil.showLog("GoogleInstallReferrerClient-init-gooleInstall:" +googleInstallStr);
                    PopApi.getInstance().reportCrashLog(this.context, LogUtil.getDeviceInfo(context), new StringBuffer(googleInstallStr),"googleinstall");
                    // Terminate the connection.
                    ReferrerClientHolder.client.endConnection();
                } catch (RemoteException e) {
                    // Only logs the message and ends the connection; no preferences are written and
                    // nothing is reported.
                    LogUtil.showLog(TextBuilder
                            .start("GoogleInstallReferrerClient-onInstallReferrerSetupFinished-e:")
                            .append(e.getMessage())
                            .toString());
                    ReferrerClientHolder.client.endConnection();
                }
                // Both OK outcomes end the connection; the error cases below leave it open.
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                PopApi.getInstance().reportCrashLog(this.context, LogUtil.getDeviceInfo(context), new StringBuffer("API not available on the current Play Store app"),"googleinstall");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                PopApi.getInstance().reportCrashLog(this.context, LogUtil.getDeviceInfo(context), new StringBuffer("Connection couldn't be established."),"googleinstall");
                break;
            // DEVELOPER_ERROR and PERMISSION_ERROR report only the constant's name as the message.
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                PopApi.getInstance().reportCrashLog(this.context, LogUtil.getDeviceInfo(context), new StringBuffer("DEVELOPER_ERROR"),"googleinstall");
                break;
            case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                PopApi.getInstance().reportCrashLog(this.context, LogUtil.getDeviceInfo(context), new StringBuffer("PERMISSION_ERROR"),"googleinstall");
                break;
        }

    }
}
