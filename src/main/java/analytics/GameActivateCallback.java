/*
 * Stores the vcontent text and login_pop_logo value from a successful game-activation response in
 * preferences. Blank, fail or negative-state responses store nothing, and parse errors are only
 * logged.
 */
package analytics;

import android.content.Context;

import imageloader.ImageLoader;
import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.text.TextBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameActivateCallback implements HttpCallback {
	public final Context context;
	public GameActivateCallback(Context context) {
		this.context = context;
	}
	@Override
	public final void onResult(String value) {
		// The log also records whether the image loader singleton has a config set.
		LogUtil.showLog(new StringBuilder("gameActivate-json:").append(value).append("---isinite:").append(ImageLoader.getInstance().config != null).toString());
		if ("fail".equals(value) || LogUtil.isBlank(value)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(value);
			if (json.optInt("state") >= 0) {
				String vcontent = json.optString("vcontent");
				String loginPopLogo = json.optString("login_pop_logo");
				// Both keys are written even when the fields are absent, because optString then
				// returns an empty string.
				PrefsHelper.putString(context, "vcontent", vcontent);
				PrefsHelper.putString(context, "loginPopLogo", loginPopLogo);
				if (!LogUtil.isBlank(loginPopLogo)) {
					ImageLoader.getInstance().getClass();
				}
			}
		} catch (JSONException e) {
			LogUtil.showLog(TextBuilder.start("gameActivate-e:").append(e.getMessage()).toString());
		}
	}
}
