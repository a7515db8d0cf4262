/*
 * Sends a Firebase Analytics purchase event. The event is built from the SKU, the price and the
 * pay code, plus the account and currency read from preferences. The analytics instance is created
 * on the first call and kept in a shared static field, so later calls reuse it whatever context
 * they pass.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.pay.LogUtil;
import app.pay.PrefsHelper;

public final class PurchaseTracker {
	public static FirebaseAnalytics analytics;

	public static void logPurchase(Context context, String skuId,float valuePrice,String payCode) {
		if (analytics == null){
			analytics = FirebaseAnalytics.getInstance(context);
		}
		LogUtil.showLog("FirebaseAnalytic-purchase");
		final String userId = PrefsHelper.getString(context,"game_account");
		final String currencyCode = PrefsHelper.getString(context,"currency");
		
		Bundle param = new Bundle();
		// The SKU goes into the coupon parameter and the pay code into the transaction id.
		// Affiliation is always the fixed string google, and the float price is widened to a
		// double for the value.
		param.putString(FirebaseAnalytics.Param.COUPON, skuId);
		param.putString(FirebaseAnalytics.Param.AFFILIATION, "google");
		param.putString(FirebaseAnalytics.Param.TRANSACTION_ID, payCode);
		param.putDouble(FirebaseAnalytics.Param.VALUE, valuePrice);
		param.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
		analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, param);
	}
}
