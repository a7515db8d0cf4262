/*
 * Records the server's verdict for one social reward type (dgift, like, share, invite, video or
 * comment) in preferences. A negative state sets that type's flag to true, and any other state
 * sets it to false. For video, the stored number is -1 or the returned relate_id instead. An
 * unknown type stores nothing.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.text.TextBuilder;

import com.sdk.listener.FacebookListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSocialCallback implements HttpCallback {
	public final String type;
	public final Context context;
	public FacebookSocialCallback(String type, Context context) {
		this.type = type;
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog(TextBuilder.start("facebookSocailGet-typeId:").append(type).append("-------json:").append(value).toString());
		// A fail response leaves every stored flag as it was.
		if ("fail".equals(value)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(value);
			int state = json.optInt("state");
			if(state < 0) {
				if ("dgift".equals(type)) {
					PrefsHelper.putBoolean(context, "popPayGet", true);
				} else if ("like".equals(type)) {
					PrefsHelper.putBoolean(context, "facebookLikeSocailGet", true);
				} else if ("share".equals(type)) {
					PrefsHelper.putBoolean(context, "facebookShareSocailGet", true);
				} else if ("invite".equals(type)) {
					PrefsHelper.putBoolean(context, "facebookInviteSocailGet", true);
				} else if ("video".equals(type)) {
					// For video, -1 marks the error case where the other types store true.
					PrefsHelper.putInt(context, "videoNum", -1);
				} else if ("comment".equals(type)) {
					PrefsHelper.putBoolean(context, "fiveStartGet", true);
				}
			} else {
				if ("dgift".equals(type)) {
					PrefsHelper.putBoolean(context, "popPayGet", false);
				} else if ("like".equals(type)) {
					PrefsHelper.putBoolean(context, "facebookLikeSocailGet", false);
				} else if ("share".equals(type)) {
					PrefsHelper.putBoolean(context, "facebookShareSocailGet", false);
					FacebookListener listener = PopApi.facebookListener;
					if (listener != null) {
						// Only the share type with state zero or above calls the static listener,
						// and only when one is set, passing code 2 and "show".
						listener.onFailed(2, "show");
					}
				} else if ("invite".equals(type)) {
					PrefsHelper.putBoolean(context, "facebookInviteSocailGet", false);
				} else if ("video".equals(type)) {
					// The video number comes from relate_id, which optInt reads as 0 when the
					// field is missing.
					PrefsHelper.putInt(context, "videoNum", json.optInt("relate_id"));
				} else if ("comment".equals(type)) {
					PrefsHelper.putBoolean(context, "fiveStartGet", false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
