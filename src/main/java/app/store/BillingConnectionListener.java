/*
 * Reacts to Play Billing connection events by retrying the connection with a fresh listener, then
 * sending crash reports, and finally storing a marker code in preferences. Both callbacks share
 * the static counter GooglePay.conFlag. Each disconnect or failed setup increments it: counts 1 to
 * 21 reconnect, 22 and 23 report, and any other value writes a preference code. A successful setup
 * leaves the counter alone and starts the product price query instead.
 */
package app.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import analytics.PopApi;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.text.TextBuilder;

/**
 * @description google play connection listener
 */
public final class BillingConnectionListener implements BillingClientStateListener {
    @Override
    public final void onBillingServiceDisconnected() {
        // The counter is incremented before the range checks. From 0, the first disconnect makes
        // it 1 and lands in the reconnect band; after 21 retries, values 22 and 23 report instead.
        GooglePay.conFlag++;
        LogUtil.showLog(TextBuilder
                .start("googlePay-googleConnetion-onBillingServiceDisconnected-conFlag:")
                .append(GooglePay.conFlag)
                .toString());
        if (GooglePay.conFlag >= 1 && GooglePay.conFlag <= 21) {
            LogUtil.showLog("googlePay-googleConnetion");
            if (GooglePay.billingClient != null) {
                // If the client is null, no reconnect happens, but the counter has already been
                // incremented.
                GooglePay.billingClient.startConnection(new BillingConnectionListener());
            }
        } else if (GooglePay.conFlag > 21 && GooglePay.conFlag < 24) {
            PopApi.getInstance().reportCrashLog(GooglePay.appContext, LogUtil.getDeviceInfo(GooglePay.appContext), new StringBuffer("goole-play-onError:failed code=-200004"),"googleplay");
        } else {
            // Any count of 24 or more (or 0 and below) stores 99 under googleplayerror rather than
            // retrying.
            PrefsHelper.putString(GooglePay.appContext, "googleplayerror", "99");
        }
        // The pay listener is told of the disconnect (-200004) on every call, whatever band the
        // counter is in.
        if (GooglePay.payListener != null){
            GooglePay.payListener.onPayError(-200004, "Google Play onBillingServiceDisconnected");
        }
    }
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        LogUtil.showLog(TextBuilder
                .start("googlePay-googleConnetion-onBillingSetupFinished:")
                .append(billingResult.getResponseCode())
                .toString());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //售价方法
            GooglePay.queryProductPrices(GooglePay.appContext);
        } else {
            // The raw response code is saved first, and is overwritten with 100 only when the
            // counter falls outside 1 to 23.
            PrefsHelper.putString(GooglePay.appContext,"googleplayerror",String.valueOf(billingResult.getResponseCode()));
            GooglePay.conFlag++;
            LogUtil.showLog(TextBuilder
                    .start("googlePay-googleConnetion-onBillingSetupFinished-conFlag:")
                    .append(GooglePay.conFlag)
                    .toString());
            if (GooglePay.conFlag >= 1 && GooglePay.conFlag <= 21) {
                LogUtil.showLog("googlePay-googleConnetion");
                if (GooglePay.billingClient != null) {
                    GooglePay.billingClient.startConnection(new BillingConnectionListener());
                }
            } else if (GooglePay.conFlag > 21 && GooglePay.conFlag < 24) {
                LogUtil.showLog(TextBuilder
                        .start("googlePay-googleConnetion2-conFlag:")
                        .append(GooglePay.conFlag).toString());
                // Unlike the disconnect path, the pay listener hears about a failed setup only in
                // the 22 to 23 band, not on each retry.
                if (GooglePay.payListener != null){
                    GooglePay.payListener.onPayError(-200010, TextBuilder.start("Google Play -googleConnetion-onBillingSetupFinished-error:").append(billingResult.getResponseCode()).toString());
                }

                PopApi.getInstance().reportCrashLog(
                        GooglePay.appContext,
                        LogUtil.getDeviceInfo(GooglePay.appContext),
                        new StringBuffer(TextBuilder
                            .start("goole-play-onError:failed code=-200010")
                            .append("---result:")
                            .append(billingResult.getResponseCode()).toString()),"googleplay");
            } else {
                PrefsHelper.putString(GooglePay.appContext,"googleplayerror","100");
            }
        }
    }
}
