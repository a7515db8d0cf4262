/*
 * Handles the delete-account response. It closes the loading dialog and resets the click throttle,
 * then either shows the server error as a toast or marks the account as deleting and opens the
 * next dialog activity.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.pay.ClickThrottle;
import app.pay.HttpTask.HttpCallback;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import com.sdk.login.DeleteAccountNextDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAccountCallback implements HttpCallback {
	public final Context context;

	public DeleteAccountCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("-------deleteSDKLoginAccount-json:" + value);
		LoadingDialog.dismiss();
		// This runs before the fail check, so lastClickTime is reset on every response, including
		// failures.
		ClickThrottle.lastClickTime = 0L;
		if ("fail".equals(value)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(value);
			int state = json.optInt("state");
			// A negative state is an error and only shows code and msg; zero or above counts as
			// success.
			if (state < 0) {
				String msg = json.optString("msg");
				ToastUtil.show(context, "code:" + state + "  ,msg:" + msg);
			} else {
				PrefsHelper.putBoolean(context, "sdkloginAccounting", true);
				Intent intent = new Intent(context, DeleteAccountNextDialogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "");
				bundle.putString("content", "");
				bundle.putBoolean("isSuccess", true);
				intent.putExtras(bundle);
				// The context must be an Activity, because it is cast so it can finish after the
				// next screen starts.
				context.startActivity(intent);
				((Activity)context).finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
