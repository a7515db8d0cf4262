/*
 * Runs the password-reset dialog. SendCodeClickListener requests a mail code for the entered
 * email, and the reset button validates the form locally before posting email, code and new
 * password to "user/resetpwd", with ForgetPwCallback handling the reply. The static loginListener,
 * loginType and backToRegister are read by the reset flow and by goBack, so the opener sets them
 * before starting this activity. The back key, both back controls and an outside touch all go
 * through goBack.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hitalk.agcdk.R;
import com.sdk.listener.LoginListener;

import support.CodeCountDownTimer;

import java.util.HashMap;

import app.pay.HttpTask;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PopMessages;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import analytics.ForgetPwCallback;
import analytics.PopApi;

/**
 * 找回密码
 */
public class ForgotPwDialogActivity extends Activity {
	/**
	 * Created by EmailCodeCallback once a code has been sent, and null until then; onDestroy
	 * checks for null before cancelling it.
	 */
	public CodeCountDownTimer countDownTimer;
	/**
	 * Public so that SendCodeClickListener can read the email field of this activity.
	 */
	public EditText emailEditText, codeEditText, newEditText, newAgainEditText;
	/**
	 * Static and shared by every instance. The opener sets it; it is passed to ForgetPwCallback
	 * and, on goBack, to RegisterDialogActivity.
	 */
	public static LoginListener loginListener;
	/**
	 * Copied into RegisterDialogActivity.loginFlag when goBack returns to the register screen.
	 */
	public static int loginType = 0;
	/**
	 * 0 makes goBack simply finish; any other value makes goBack reopen RegisterDialogActivity
	 * first.
	 */
	public static int backToRegister = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_forget_password);
		PopApi.getInstance();
		PopApi.activities.add(this);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");
		TextView diaView = findViewById(R.id.pop_forget_password_dialog_title);
		diaView.setTypeface(typeFace);
		TextView textView = findViewById(R.id.pop_forget_password_useremail_textview);
		textView.setTypeface(typeFace);
		textView = findViewById(R.id.pop_forget_password_code_textview);
		textView.setTypeface(typeFace);
		textView = findViewById(R.id.pop_forget_password_new_textview);
		textView.setTypeface(typeFace);
		textView = findViewById(R.id.pop_forget_password_newagain_textview);
		textView.setTypeface(typeFace);
		emailEditText = findViewById(R.id.pop_forget_password_useremail_edittext);
		emailEditText.setTypeface(typeFace);
		Button btn_code = findViewById(R.id.pop_forget_password_useremail_getcode_btn);
		btn_code.setTypeface(typeFace);
		// The code button's listener reads emailEditText at click time, which works because that
		// field is assigned a few lines above.
		btn_code.setOnClickListener(new SendCodeClickListener(this, btn_code));
		codeEditText = findViewById(R.id.pop_forget_password_code_edittext);
		newEditText = findViewById(R.id.pop_forget_password_new_edittext);
		newAgainEditText = findViewById(R.id.pop_forget_password_newagain_edittext);
		codeEditText.setTypeface(typeFace);
		newEditText.setTypeface(typeFace);
		newAgainEditText.setTypeface(typeFace);
		Button btn_reset = findViewById(R.id.pop_bind_useremail_code_btn);
		// typeFace is reassigned only after every medium-font view is styled, so the reset button
		// alone gets the bold font.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/pingfangscbold.ttf");
		btn_reset.setTypeface(typeFace);
		btn_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailEditText.getText().toString();
				String code = codeEditText.getText().toString();
				String password = newEditText.getText().toString();
				String confirmPassword = newAgainEditText.getText().toString();
				// Checks run in order and stop at the first failure, each showing one PopMessages
				// text, and nothing is sent. A blank email and a malformed email show the same
				// message. For example, a valid email, code "1234" and password "abc12" stop at
				// the length check, before the confirmation is compared.
				if (LogUtil.isBlank(email)) {
					ToastUtil.show(ForgotPwDialogActivity.this, PopMessages.getPopMessage(ForgotPwDialogActivity.this,
							2));
					return;
				} else if (!LogUtil.isEmail(email)) {
					ToastUtil.show(ForgotPwDialogActivity.this, PopMessages.getPopMessage(ForgotPwDialogActivity.this,
							2));
					return;
				}  else if (LogUtil.isBlank(code)) {
					ToastUtil.show(ForgotPwDialogActivity.this, PopMessages.getPopMessage(ForgotPwDialogActivity.this,
							12));
					return;
				} else if (LogUtil.isBlank(password)) {
					ToastUtil.show(ForgotPwDialogActivity.this, PopMessages.getPopMessage(ForgotPwDialogActivity.this,
							3));
					return;
				} else if (password.length() < 6) {
					ToastUtil.show(ForgotPwDialogActivity.this, PopMessages.getPopMessage(ForgotPwDialogActivity.this,
							3));
					return;
				} else if (!confirmPassword.equals(password)) {
					ToastUtil.show(ForgotPwDialogActivity.this, PopMessages.getPopMessage(ForgotPwDialogActivity.this,
							10));
					return;
				} else {
					PopApi.getInstance();
					// The request carries the email, the stored "popsdklang" language, the code
					// and both password fields.
					HashMap paramMap = new HashMap<>();
					paramMap.put("email", email);
					paramMap.put("lang", PrefsHelper.getString(ForgotPwDialogActivity.this, "popsdklang"));
					paramMap.put("verify_code", code);
					paramMap.put("password", password);
					paramMap.put("confirm_password", confirmPassword);
					LoadingDialog.show(ForgotPwDialogActivity.this);
					// 日志中隐藏验证码和密码
					HashMap logMap = new HashMap<>(paramMap);
					// Only the copy is masked; paramMap keeps the real code and passwords for the
					// request, while the log line shows "***".
					logMap.put("verify_code", "***");
					logMap.put("password", "***");
					logMap.put("confirm_password", "***");
					LogUtil.showLog("forgetPwPlat-paramMap-" + logMap);
					// The reply goes to ForgetPwCallback together with this activity and the
					// static loginListener, which therefore has to be set before the user taps
					// reset.
					new HttpTask().start(ForgotPwDialogActivity.this, 1, PopApi.baseUrl, "user/resetpwd", paramMap, true,
							new ForgetPwCallback(ForgotPwDialogActivity.this, loginListener));

				}
			}
		});
		LinearLayout backLayout = findViewById(R.id.pop_forget_password_dialog_back_linearLayout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		ImageView backButton = findViewById(R.id.pop_forget_password_dialog_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * 重写onTouchEvent 点击窗口外部即返回
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE is consumed and closes the dialog through goBack; every other event falls
		// back to the default handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			goBack();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 重写返回键事件
	 */
	@Override
	public final void onBackPressed() {
		LogUtil.showLog("onBackPressed");
		goBack();
	}

	@Override
	public final void onDestroy() {
		LogUtil.showLog("ForgotPwDialogActivity-onDestroy");
		super.onDestroy();
		// Stops the countdown so it no longer updates the code button after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public final void onPause() {
		LogUtil.showLog("ForgotPwDialogActivity-onPause");
		super.onPause();
	}

	@Override
	public final void onRestart() {
		LogUtil.showLog("ForgotPwDialogActivity-onRestart");
		super.onRestart();
	}

	@Override
	public final void onResume() {
		LogUtil.showLog("ForgotPwDialogActivity-onResume");
		super.onResume();
	}

	@Override
	public final void onStart() {
		LogUtil.showLog("ForgotPwDialogActivity-onStart");
		super.onStart();
	}

	@Override
	public final void onStop() {
		LogUtil.showLog("ForgotPwDialogActivity-onStop");
		super.onStop();
	}



	/**
	 * 返回键事件触发
	 */
	public final void goBack() {
		// When returning to registration, the login type and listener are written into
		// RegisterDialogActivity's static fields before it starts, because it reads them from
		// there.
		if(backToRegister == 0) {
			finish();
		}else {
			RegisterDialogActivity.loginFlag = loginType;
			RegisterDialogActivity.loginListener = loginListener;
			// Reusing getIntent passes this activity's extras on to RegisterDialogActivity; only
			// the target class changes.
			Intent intent = getIntent();
			intent.setClass(ForgotPwDialogActivity.this, RegisterDialogActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
