/*
 * Caches any non-empty, non-fail FAQ search response as raw text under
 * faq_cumstomer_service_articles, without parsing it.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

public final class SearchFaqCallback implements HttpCallback {
	public final Context context;
	public SearchFaqCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("searchfaq-json:" + value);
		if ("fail".equals(value) || "".equals(value)) {
			return;
		}
		PrefsHelper.putString(context, "faq_cumstomer_service_articles", value);
	}
}
