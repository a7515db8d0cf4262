/*
 * Handles the product lookup that comes before a purchase. When the details arrive, it dismisses
 * the loading dialog, then either launches the Play purchase flow for the requested SKU or reports
 * why it cannot. The SKU, order id and pay id given at construction are used for matching,
 * messages and, for the order id, the billing flow. Errors show up three ways at once: a toast
 * built from string resources, a log line, and a crash report tagged googleplay. The pay listener
 * is also told on user cancellation and on other non-OK codes.
 */
package app.store;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.hitalk.agcdk.R;

import java.util.ArrayList;
import java.util.List;

import analytics.PopApi;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.ToastUtil;
import app.text.TextBuilder;

/**
 * @description google play listener.
 */
public final class GooglePayResultListener implements ProductDetailsResponseListener {

    /**
     * A returned product detail must have exactly this id for the purchase flow to launch.
     */
    public final String  skuId;
    /**
     * Set as the account identifier on the billing flow and included in every report text.
     */
    public final String  orderId;
    /**
     * Used only in report text.
     */
    public final int payId;

    public GooglePayResultListener(final String skuId,final String orderId,final int payId){
        this.skuId = skuId;
        this.orderId = orderId;
        this.payId = payId;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
        // The dialog is dismissed before any branching, so it closes on every outcome, including
        // the error branches.
        LoadingDialog.dismiss();
        LogUtil.showLog("googlePay-googlePayShow-billingResult:" + billingResult);
        LogUtil.showLog("googlePay-googlePayShow-result:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.showLog("googlePay-googlePayShow-result-skuDetailsList:" + skuDetailsList);
            // OK with a null list and OK with an empty list are told apart. Null yields -200011
            // and empty yields -200012, and neither calls the pay listener.
            if (skuDetailsList != null) {
                LogUtil.showLog(TextBuilder
                        .start("googlePay-googlePayShow-result-skuDetailsListSize:")
                        .append(skuDetailsList.size())
                        .toString());
                if (skuDetailsList.size() == 0) {
                    // The toast reads: the error-code label, then :-200012, the product-id label,
                    // a colon, the SKU, a dot and the not-found label.
                    ToastUtil.show(GooglePay.appContext, GooglePay.appContext.getString(R.string.pop_error_code) + ":-200012" + GooglePay.appContext.getString(R.string.google_play_product_id) + ":" + skuId + "." + GooglePay.appContext.getString(R.string.google_play_not_product_id));
                    PopApi.getInstance().reportCrashLog(GooglePay.appContext, LogUtil.getDeviceInfo(GooglePay.appContext), new StringBuffer("goole-play-onError:failed code=-200012"+ "skuDetailsList:" +skuDetailsList +"---skuId:"+skuId + "---orderId:" + orderId + "---payId:" + payId + "---result:" + billingResult.getResponseCode()+"---skuDetailsList size == 0"),"googleplay");
                    LogUtil.showLog("goole-play-onError:" + GooglePay.appContext.getString(R.string.pop_error_code) + ":-200012" + GooglePay.appContext.getString(R.string.google_play_product_id) + ":" + skuId + "." + GooglePay.appContext.getString(R.string.google_play_not_product_id));
                } else {
                    // Each returned detail is compared with skuId, and a detail whose id differs
                    // is only logged. If none match, nothing launches and no error is reported.
                    for (ProductDetails skuDetails : skuDetailsList) {
                        LogUtil.showLog(TextBuilder
                                .start("googlePay-googlePayShow--result-skuDetails.getSku():")
                                .append(skuDetails.getProductId())
                                .append("-----sku:")
                                .append(skuId)
                                .toString());
                        if (skuId.equals(skuDetails.getProductId())) {
                            LogUtil.showLog(TextBuilder
                                    .start("googlePay-googlePayShow-result-skuId:")
                                    .append(skuId)
                                    .toString());
                            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            // The flow carries a single product: the matched details.
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(orderId).build();
                            // The launch needs an Activity, so GooglePay.appContext is cast to
                            // one. The launch result is only logged; the purchase outcome itself
                            // does not arrive through this listener.
                            BillingResult billingLaunchResult = GooglePay.billingClient.launchBillingFlow((Activity) GooglePay.appContext, billingFlowParams);
                            LogUtil.showLog("googlePay-googlePayShow-responseCode:" + billingLaunchResult.getResponseCode());
                        }
                    }
                }
            } else {
                ToastUtil.show(GooglePay.appContext, GooglePay.appContext.getString(R.string.pop_error_code) + ":-200011" + GooglePay.appContext.getString(R.string.google_play_product_id) + ":" + skuId + "." + GooglePay.appContext.getString(R.string.google_play_not_product_id));
                LogUtil.showLog("goole-play-onError:" + GooglePay.appContext.getString(R.string.pop_error_code) + ":-200011" + GooglePay.appContext.getString(R.string.google_play_product_id) + ":" + skuId + "." + GooglePay.appContext.getString(R.string.google_play_not_product_id));
                PopApi.getInstance().reportCrashLog(GooglePay.appContext, LogUtil.getDeviceInfo(GooglePay.appContext), new StringBuffer("goole-play-onError:failed code=-200011"+ "skuDetailsList:" +skuDetailsList + "---skuId:"+skuId + "---orderId:" + orderId + "---payId:" + payId + "---result:" + billingResult.getResponseCode()),"googleplay");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // USER_CANCELED maps to -200000 and, unlike the list errors, also calls onPayError.
            ToastUtil.show(GooglePay.appContext, GooglePay.appContext.getString(R.string.pop_error_code) + ":-200000" + GooglePay.appContext.getString(R.string.google_play_product_id) + ":" + skuId + "." + GooglePay.appContext.getString(R.string.google_play_user_cancel));
            LogUtil.showLog("googlePay-googlePayShow-usercancel");
            if (GooglePay.payListener != null){
                GooglePay.payListener.onPayError(-200000, "googlePay-googlePayShow-usercancel");
            }
            PopApi.getInstance().reportCrashLog(GooglePay.appContext, LogUtil.getDeviceInfo(GooglePay.appContext), new StringBuffer(TextBuilder
                    .start("goole-play-onError:failed code=-200000")
                    .append("---skuId:")
                    .append(skuId)
                    .append("---orderId:")
                    .append(orderId)
                    .append("---payId:")
                    .append(payId)
                    .append("---result:")
                    .append(billingResult.getResponseCode())
                    .toString()),"googleplay");
        } else {
            // Any other response code becomes -200001. The log appends ":-" and then the number
            // 200001, giving the same ":-200001" text that the toast uses.
            LogUtil.showLog(TextBuilder
                    .start("goole-play-onError:")
                    .append(GooglePay.appContext.getString(R.string.pop_error_code))
                    .append(":-")
                    .append(200001)
                    .append(GooglePay.appContext.getString(R.string.google_play_product_id))
                    .append(":")
                    .append(skuId)
                    .append(".")
                    .append(GooglePay.appContext.getString(R.string.google_play_not_product_id))
                    .toString());
            ToastUtil.show(GooglePay.appContext, GooglePay.appContext.getString(R.string.pop_error_code) + ":-200001" + GooglePay.appContext.getString(R.string.google_play_product_id) + ":" + skuId + "." + GooglePay.appContext.getString(R.string.google_play_not_product_id));
            if (GooglePay.payListener != null) {
                // The message includes the SKU and the raw code; for SKU gems and code 3 it reads
                // "google product id:gems not found,error:3".
                GooglePay.payListener.onPayError(-200001, TextBuilder
                        .start("google product id:")
                        .append(skuId)
                        .append(" not found,error:")
                        .append(billingResult.getResponseCode())
                        .toString());
            }
            // The report repeats the SKU, order id, pay id and raw code for this fallback case.
            PopApi.getInstance().reportCrashLog(GooglePay.appContext, LogUtil.getDeviceInfo(GooglePay.appContext), new StringBuffer(TextBuilder
                    .start("goole-play-onError:failed code=-200001")
                    .append("---skuId:")
                    .append(skuId)
                    .append("---orderId:")
                    .append(orderId)
                    .append("---payId:")
                    .append(payId)
                    .append("---result:")
                    .append(billingResult.getResponseCode())
                    .toString()),"googleplay");
        }
    }

}
