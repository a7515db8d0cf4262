/*
 * Saves the new access and refresh tokens from a refresh response when state is zero or above.
 * Fail responses, negative states and bad JSON keep the stored tokens.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RefreshTokenCallback implements HttpCallback {
	public final Context context;
	public RefreshTokenCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("refreshToken-json:" + value);
		if(!"fail".equals(value)) {
			try {
				JSONObject json = new JSONObject(value);
				if(json.optInt("state") >= 0) {
					// Both tokens are written together, and a missing field is stored as an empty
					// string.
					PrefsHelper.putString(context, "httpToken", json.optString("access_token"));
					PrefsHelper.putString(context, "refreshToken", json.optString("refresh_token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
