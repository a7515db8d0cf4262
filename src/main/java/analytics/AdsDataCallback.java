/*
 * Handles the ad configuration response. A non-empty JSON list is stored raw under cAdsDataList,
 * and its entries are counted by type into three preference counters.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

import java.util.List;
import java.util.Map;

public final class AdsDataCallback implements HttpCallback {
	public final Context context;
	public AdsDataCallback(Context context) {
		this.context = context;
	}
	@Override
	public final void onResult(String value) {
		LogUtil.showLog("cAdsData-json:" + value);
		// Blank or "fail" responses leave the stored list and counts unchanged.
		if ("fail".equals(value) || LogUtil.isBlank(value)) {
			return;
		}
		List list = LogUtil.parseJsonList(value);
		if (list == null || list.size() <= 0) {
			return;
		}
		// The raw JSON is stored only after parsing yields at least one entry, so an empty list
		// keeps the previously stored value.
		PrefsHelper.putString(context, "cAdsDataList", value);
		int interCount = 0;
		int rewardedCount = 0;
		int bannerCount = 0;
		// Each counter is rewritten as it grows, so after the loop it holds the final count; e.g.
		// two Interstitial entries and one Banner entry store 2 and 1. A type with no entries
		// never calls putInt and keeps its old stored count.
		for (int i = 0; i < list.size(); i++) {
			Map item = (Map)list.get(i);
			if ("Interstitial".equals(item.get("type").toString())) {
				interCount += 1;
				PrefsHelper.putInt(context, "IronsourceAdsInerListNum", interCount);
			}
			if ("Rewarded".equals(item.get("type").toString())) {
				rewardedCount += 1;
				PrefsHelper.putInt(context, "IronsourceAdsRewardedListNum", rewardedCount);
			}
			if ("Banner".equals(item.get("type").toString())) {
				bannerCount += 1;
				PrefsHelper.putInt(context, "IronsourceAdsBannerListNum", bannerCount);
			}
		}
	}
}
