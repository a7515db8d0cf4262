/*
 * Receives the outcome of consume requests made by GooglePay.handlePurchase: success is only
 * logged, while any other response code is reported to GooglePay.payListener as -200007 and sent
 * as a crash log with the code and purchase token.
 */
package app.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import analytics.PopApi;

import app.pay.LogUtil;

/**
 * Handles the result of consuming a Google Play purchase.
 */
public final class GooglePayConsumeListener implements ConsumeResponseListener {

  @Override
  public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      // Handle the success of the consume operation.
        LogUtil.showLog("googlePay-handlePurchase-onConsumeResponse-ok");
    } else {
      // The crash log below is sent whether or not a pay listener is set.
      if (GooglePay.payListener != null) {
                GooglePay.payListener.onPayError(-200007, "googlePay-onConsumeResponse-error:" + billingResult.getResponseCode());
      }
      StringBuffer data = new StringBuffer();
      data.append("goole-play-onError:failed code=-200007")
          .append("---result:").append(billingResult.getResponseCode())
          .append("purchaseToken:").append(purchaseToken);
      PopApi.getInstance().reportCrashLog(GooglePay.appContext, LogUtil.getDeviceInfo(GooglePay.appContext), data, "googleplay");
    }
  }
}
