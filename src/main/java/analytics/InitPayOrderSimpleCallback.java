/*
 * Handles the server order created for a Google purchase. When state is 0, it reports the purchase
 * to PopApi as a successful payment with pay id 9 and the returned order id. Fail responses,
 * non-zero states and parse errors report nothing.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitPayOrderSimpleCallback implements HttpCallback {
	public final PopApi sdk;
	public final Context context;
	public final String productId;
	/**
	 * Purchase data and signature are held from the request and passed unchanged to
	 * reportPaySuccess.
	 */
	public final String purchaseData;
	public final String signature;

	public InitPayOrderSimpleCallback(PopApi sdk, Context context, String productId, String purchaseData, String signature) {
		this.sdk = sdk;
		this.context = context;
		this.productId = productId;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("initSDKPayOrder-----json:" + value);
		try {
			if (!("fail").equals(value)) {
				JSONObject json = new JSONObject(value);
				int state = json.optInt("state");
				if(state == 0) {
					String orderId = json.optString("order_id");
					// The amount is sent as 0.00. Only productId, purchaseData, signature and the
					// order id come from this call.
					sdk.reportPaySuccess(context, 9, productId, "", purchaseData, signature, 0.00F, "", orderId, 0, null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
