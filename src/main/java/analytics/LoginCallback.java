/*
 * Handles the platform login response. It resets the click throttle and closes the loading dialog
 * when a listener is set. Any non-fail response is passed, with the captured account details, to
 * PopApi.handleServerLogin.
 */
package analytics;

import android.content.Context;

import app.pay.ClickThrottle;
import app.pay.HttpTask.HttpCallback;
import app.pay.LoadingDialog;
import app.pay.PopMessages;
import app.pay.ToastUtil;

import com.sdk.listener.LoginListener;

public final class LoginCallback implements HttpCallback {
	public final PopApi sdk;
	public final LoginListener listener;
	public final Context context;
	public final String account;
	public final String password;
	public final String platform;
	public final int bind;

	public LoginCallback(PopApi sdk, LoginListener listener, Context context, String account, String password, String platform, int bind) {
		this.sdk = sdk;
		this.listener = listener;
		this.context = context;
		this.account = account;
		this.password = password;
		this.platform = platform;
		this.bind = bind;
	}

	@Override
	public final void onResult(String value) {
		LogUtil.logPair("loginPlat-json:", value);
		ClickThrottle.lastClickTime = 0L;
		if (listener != null) {
			LoadingDialog.dismiss();
		}
		// A fail response only shows the generic message; handleServerLogin is not called, so the
		// listener hears nothing from this path.
		if (value.equals("fail")) {
			ToastUtil.show(context, PopMessages.getPopMessage(context, 1));
		} else {
			sdk.handleServerLogin(value, context, 10, account, password, "", platform, bind, listener);
		}
	}
}
