/*
 * Handles the result of the mail-code request made by SendCodeClickListener. On success it
 * disables that listener's button and starts a CodeCountDownTimer kept on the activity, where
 * onDestroy cancels it; failure changes nothing.
 */
package com.sdk.login;

import android.widget.Button;

import com.sdk.listener.EmailCodeListener;

import support.CodeCountDownTimer;

public final class EmailCodeCallback implements EmailCodeListener{

	public final SendCodeClickListener clickListener;
	
	public EmailCodeCallback(SendCodeClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void success() {
		ForgotPwDialogActivity activity = clickListener.activity;
		Button button = clickListener.button;
		button.setEnabled(false);
		activity.countDownTimer = new CodeCountDownTimer(activity, button);
		activity.countDownTimer.start();
	}

	@Override
	public void fail() {
		
	}

}
