/*
 * Stores a non-empty product list response under paySelectProduct, then asks GooglePay to query
 * product prices.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.store.GooglePay;

import java.util.List;

public final class PaySelectProductCallback implements HttpCallback {
	public final Context context;
	public PaySelectProductCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("paySelectProduct-json:" + value);
		if ("fail".equals(value) || "".equals(value)) {
			return;
		}
		List items = LogUtil.parseJsonList(value);
		if (items.size() <= 0) {
			return;
		}
		// The list is saved before the price query starts.
		PrefsHelper.putString(context, "paySelectProduct", value);
		GooglePay.queryProductPrices(context);
	}
}
