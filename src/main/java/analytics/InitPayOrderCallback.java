/*
 * Handles the response to creating a payment order. On state 0 it saves the order locally, then
 * picks the payment flow by payId: Google Pay, PaymentWall, a stored order id, nothing, or the
 * Payssion activity for any other id. Fail responses and other states show a toast, in Russian
 * when the SDK language is ru.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.pay.HttpTask.HttpCallback;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PayStorage;
import app.pay.PopMessages;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;
import payment.wall.PaymentWallHelper;
import app.store.GooglePay;

import com.sdk.payssion.PayssionPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitPayOrderCallback implements HttpCallback {
	public final Context context;
	public final int mode;
	public final int payId;
	public final String productId;
	public final String productName;
	public final String price;
	public final String extraOne;
	public final String extraTwo;
	public final float amount;
	public final String currency;
	public final String channel;

	/**
	 * mode is fixed here to 0, and currency and channel to empty strings; all other fields come
	 * from the caller.
	 */
	public InitPayOrderCallback(Context context, int payId, String productId, String productName, String price, String extraOne, String extraTwo, float amount) {
		this.context = context;
		this.mode = 0;
		this.payId = payId;
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.extraOne = extraOne;
		this.extraTwo = extraTwo;
		this.amount = amount;
		this.currency = "";
		this.channel = "";
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("initSDKPayOrder-----json:" + value);
		// Both dismiss calls run before any parsing, so the loading dialog is closed for every
		// outcome.
		LoadingDialog.dismiss();
		LoadingDialog.dismissNoTime();
		try {
			if (("fail").equals(value)) {
				ToastUtil.show(context, PopMessages.getPopMessage(context, 1));
			} else {
				JSONObject json = new JSONObject(value);
				int state = json.optInt("state");
				if (state == 0) {
					String orderId = json.optString("order_id");
					if (mode == 0) {
						// The record is saved before any payment flow starts. It is keyed by the
						// server order id and stores the float amount as text.
						PayStorage.saveRecord(context, payId, productId, productName, price, extraOne, extraTwo, "", "", 0, "", orderId, String.valueOf(amount));
					}
					switch (payId) {
						// For payIds 2 and 16 the work ends once the order record is saved.
						case 2: {
							break;
						}
						case 121:
						case 118: {
							if (("USD").equals(currency)) {
								ToastUtil.show(context, "not support");
								((Activity)context).finish();
							} else {
								PrefsHelper.putString(context, "nOrderId", orderId);
							}
							break;
						}
						case 124:
						case 9: {
							// The Google Pay call is made while holding the context's monitor, and
							// receives the price string, the order id and the payId.
							synchronized (context) {
								GooglePay.googlePayShow(price, orderId, payId);
							}
							break;
						}
						case 125: {
							// sandbox selects the record variant of the PaymentWall flow.
							if (PopApi.sandbox) {
								PaymentWallHelper.startPaymentRecord(context, orderId, price, String.valueOf(amount), channel);
							} else {
								PaymentWallHelper.startPayment(context, orderId, price, String.valueOf(amount), channel);
							}
							break;
						}
						case 16: {
							break;
						}
						// Any payId not listed, such as 3, opens the Payssion activity with the
						// order id and an amount extra.
						default: {
							Intent intent = new Intent(context, PayssionPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("amount", price);
							bundle.putString("amount", String.valueOf(amount));
							bundle.putString("orderId", orderId);
							intent.putExtras(bundle);
							context.startActivity(intent);
							break;
						}
					}
				} else {
					// For a non-zero state, users whose stored language is ru get a fixed message,
					// and all others see the code and the server msg.
					String lang = PrefsHelper.getString(context, "popsdklang");
					if ("ru".equals(lang)) {
						ToastUtil.show(context, "запрос не удался!");
					} else {
						ToastUtil.show(context, "code:" + state + "  ,msg:" + json.optString("msg"));
						LogUtil.showLog("initSDKPayOrder-order error payId:" + payId);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
