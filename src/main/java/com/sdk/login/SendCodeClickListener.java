/*
 * Handles the send-code button of ForgotPwDialogActivity. It checks the email field, then posts
 * the email and the "popsdklang" setting to "user/mailcode". The reply goes to
 * ForgetPwMailCodeCallback, wrapped around an EmailCodeCallback built from this listener. That
 * callback uses the activity and button kept here to disable the button and start the countdown.
 */
package com.sdk.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.util.HashMap;

import app.pay.HttpTask;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PopMessages;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import analytics.ForgetPwMailCodeCallback;
import analytics.PopApi;

public final class SendCodeClickListener implements OnClickListener {

	public final ForgotPwDialogActivity activity;
	public final Button button;
	public SendCodeClickListener(ForgotPwDialogActivity activity, Button button){
		this.activity = activity;
		this.button = button;
	}
		
	@Override
	public void onClick(View v) {
		String email = activity.emailEditText.getText().toString();
		// A blank email and a malformed email show the same message, and no request is sent.
		if (LogUtil.isBlank(email)) {
			ToastUtil.show(activity, PopMessages.getPopMessage(activity,
					2));
			return;
		} else if (!LogUtil.isEmail(email)) {
			ToastUtil.show(activity, PopMessages.getPopMessage(activity,
					2));
			return;
		} else {
			PopApi.getInstance();
			// The callback keeps this listener so that a success can reach the same activity and
			// button.
			EmailCodeCallback callback = new EmailCodeCallback(this);
			HashMap paramMap = new HashMap<>();
			paramMap.put("email", email);
			paramMap.put("lang", PrefsHelper.getString(activity, "popsdklang"));
			LoadingDialog.show(activity);
			LogUtil.showLog("forgetPwPlatByMailCode-paramMap-" + paramMap);
			new HttpTask().start(activity, 1, PopApi.baseUrl, "user/mailcode", paramMap, true,
					new ForgetPwMailCodeCallback(callback, activity));
		}
	}
}
