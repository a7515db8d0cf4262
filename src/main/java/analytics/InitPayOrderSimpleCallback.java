package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the purchase with pay id 9 once the server returns an order id. There is no dialog or
 * toast handling.
 */
public final class InitPayOrderSimpleCallback implements HttpCallback {
	public final PopApi sdk;
	public final Context context;
	public final String productId;
	public final String currency;
	public final String productName;

	public InitPayOrderSimpleCallback(PopApi sdk, Context context, String productId, String currency, String productName) {
		this.sdk = sdk;
		this.context = context;
		this.productId = productId;
		this.currency = currency;
		this.productName = productName;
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
					// The amount is sent as 0.00. Only productId, currency, productName and the
					// order id come from this call.
					sdk.reportPaySuccess(context, 9, productId, "", currency, productName, 0.00F, "", orderId, 0, null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
