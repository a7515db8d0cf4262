/*
 * Handles the forgot-password response. Failures and negative states show a toast. Success shows
 * the server message, clears the saved password and restarts the current activity as the register
 * dialog.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.pay.HttpTask.HttpCallback;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PopMessages;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import com.hitalk.agcdk.R;
import com.sdk.listener.LoginListener;
import com.sdk.login.RegisterDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgetPwCallback implements HttpCallback {
	public final Context context;
	public final LoginListener listener;

	public ForgetPwCallback(Context context, LoginListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onResult(String value) {
		LoadingDialog.dismiss();
		LogUtil.showLog("forgetPwPlat-json:" + value);
		if (value.equals("fail")) {
			ToastUtil.show(context, PopMessages.getPopMessage(context, 1));
		} else {
			try {
				JSONObject obj = new JSONObject(value);
				String msg = obj.optString("msg");
				int state = obj.optInt("state");
				// A negative state is shown with the localized error-code label; e.g. state -3
				// with msg "x" shows label:-3,msg:x.
				if(state < 0) {
					String error = context.getString(R.string.pop_error_code);
					ToastUtil.show(context, error + ":" + state + ",msg:" + msg);
				} else {
					ToastUtil.show(context, msg);
					PrefsHelper.putString(context, "popuserpwd", "");
					// The context must be an Activity, because its own intent is reused with
					// CLEAR_TOP and redirected to RegisterDialogActivity.
					Activity activity = (Activity)context;
					Intent intent = activity.getIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Static fields on RegisterDialogActivity are set before the activity starts,
					// handing over login flag 0 and this callback's listener.
					RegisterDialogActivity.loginFlag = 0;
					RegisterDialogActivity.loginListener = listener;
					intent.setClass(activity, RegisterDialogActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
