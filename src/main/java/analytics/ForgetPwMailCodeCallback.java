/*
 * Handles the response to a forgot-password mail-code request by calling the optional listener's
 * success or fail and showing a toast. Only a state of exactly 0 counts as success. Any other
 * state, a fail response or unparseable JSON counts as failure.
 */
package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PopMessages;
import app.pay.ToastUtil;

import com.hitalk.agcdk.R;
import com.sdk.listener.EmailCodeListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgetPwMailCodeCallback implements HttpCallback {
	public final EmailCodeListener listener;
	public final Context context;

	public ForgetPwMailCodeCallback(EmailCodeListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.showLog("forgetPwPlatByMailCode-json:" + value);
		LoadingDialog.dismiss();
		if (value.equals("fail")) {
			if (listener != null) {
				listener.fail();
			}
			ToastUtil.show(context, PopMessages.getPopMessage(context, 1));
		} else {
			try {
				JSONObject obj = new JSONObject(value);
				String msg = obj.optString("msg");
				int state = obj.optInt("state");
				if(state == 0) {
					if (listener != null) {
						listener.success();
					}
					ToastUtil.show(context, msg);
				} else {
					if (listener != null) {
						listener.fail();
					}
					// Error toasts use the localized error-code label, followed by the state and
					// the server message.
					String error = context.getString(R.string.pop_error_code);
					ToastUtil.show(context, error + ":" + state + ",msg:" + msg);
				}
			} catch (JSONException e) {
				// Unparseable JSON reports failure to the listener but shows no toast.
				e.printStackTrace();
				if (listener != null) {
					listener.fail();
				}
			}
		}
	}
}
