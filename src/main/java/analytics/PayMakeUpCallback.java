/*
 * Handles the server reply for an unfinished payment that is being resent. It looks up the stored
 * order by orderId and, when state is 0, logs a purchase for PayPal (payId 2) or Google (payId 9).
 * It then deletes the local records of types 0 and 1 for that order.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PayStorage;
import app.text.TextBuilder;
import app.facebook.PurchaseLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayMakeUpCallback implements HttpCallback {
	public final Map paramMap;
	public final Context context;

	public PayMakeUpCallback(Map paramMap, Context context) {
		this.paramMap = paramMap;
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("payMakeUpStart-json:" + value + "-------paramMap:" + paramMap);
		try {
			if (("fail").equals(value)) {
				return;
			}
			// The JSON is parsed before the paramMap checks, so an unparseable reply ends the call
			// before any lookup or delete.
			JSONObject json = new JSONObject(value);
			int state = json.optInt("state");
			// Without an orderId in paramMap, nothing is looked up or deleted.
			if (paramMap == null || paramMap.get("orderId") == null) {
				return;
			}
			Map map = PayStorage.queryOrders(context, paramMap.get("orderId").toString(), 2);
			LogUtil.showLog("payMakeUpStart-map:" + map);
			// If no stored order of type 2 matches, the records are kept and no purchase is
			// logged.
			if (map == null) {
				return;
			}
			// Purchases are logged only for state 0 and pay ids 2 and 9. Other states still delete
			// the records. The stored order keeps its amount in otherParameters (it has no price).
			if (state == 0) {
				if (("2").equals(paramMap.get("payId").toString())) {
					LogUtil.showLog("PAYPAL KOCHAVA");
					PurchaseLogger.logPurchase(map.get("orderId").toString(), map.get("otherParameters").toString(), "paypal");
				} else if (("9").equals(paramMap.get("payId").toString())) {
					LogUtil.showLog("GOOGLE KOCHAVA");
					// extra must hold JSON, and its data and sign fields are only logged. A
					// JSONException here skips the deletes below.
					JSONObject extraObj = new JSONObject(paramMap.get("extra").toString());
					LogUtil.showLog("payMakeUpStart-otherParameters:" + map.get("otherParameters").toString() + "---------data:" + extraObj.optString("data") + "----------sign:" + extraObj.optString("sign"));
					PurchaseLogger.logPurchase(map.get("orderId").toString(), map.get("otherParameters").toString(), "google");
				}
			}
			paramMap.get("cpOrderId").toString();
			PayStorage.deleteRecord(context, paramMap.get("orderId").toString(), 0);
			paramMap.get("cpOrderId").toString();
			PayStorage.deleteRecord(context, paramMap.get("orderId").toString(), 1);
		} catch (JSONException e) {
			LogUtil.showLog(TextBuilder.start("payMakeUpStart-json-e:").append(e.getMessage()).toString());
		}
	}
}
