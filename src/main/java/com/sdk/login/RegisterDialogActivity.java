/*
 * Register/login form that also serves as the bind-account form, chosen by the static loginFlag
 * the caller sets before launching it. onCreate prefills account, password and email from saved
 * preferences. On submit it validates the input and hands it, with loginFlag and the static
 * loginListener, to PopApi.loginWithPassword. handleBack reopens the login or bind screen
 * depending on loginFlag, and the forgot-password button forwards the same static state to
 * ForgotPwDialogActivity; both of those paths finish this activity. Analytics event names carry
 * loginFlag.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.listener.LoginListener;

import analytics.PopApi;

import app.pay.ClickThrottle;
import app.pay.PopMessages;
import app.pay.PrefsHelper;
import app.pay.LogUtil;
import app.pay.ToastUtil;

/**
 * 注册与登录Page
 */
public class RegisterDialogActivity extends Activity {
    /**
     * 0 means register/login and 1 means bind; being static, it must be set before the activity
     * starts and keeps its value for later launches until changed.
     */
    public static int loginFlag;
    /**
     * Callback handed to loginWithPassword and to ForgotPwDialogActivity; static, like loginFlag.
     */
    public static LoginListener loginListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Resets the shared ClickThrottle timestamp before anything else runs.
        ClickThrottle.lastClickTime = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_register_dialog);
        // Registers this instance in PopApi's activity list.
        PopApi.getInstance().activities.add(this);

        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");

        TextView loginTitle = findViewById(R.id.pop_login_dialog_title);
        loginTitle.setTypeface(tfMedium);

        final Button pageBtn = findViewById(R.id.reg_page_btn);
        final EditText accountEdit = findViewById(R.id.reg_account_edittext);
        accountEdit.setTypeface(tfMedium);
        final EditText useremailEdit = findViewById(R.id.reg_email_edittext);
        useremailEdit.setTypeface(tfMedium);
        final EditText pwdEdit = findViewById(R.id.reg_password);
        pwdEdit.setTypeface(tfMedium);
        Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/pingfangscbold.ttf");

        final Button forgetPwBTN = findViewById(R.id.reg_forget_password_btn);
        pageBtn.setTypeface(tfBold);
        forgetPwBTN.setTypeface(tfBold);

        TextView useremailTV = findViewById(R.id.reg_email_textview);
        useremailTV.setTypeface(tfMedium);
        TextView accountTV = findViewById(R.id.reg_account_textview);
        accountTV.setTypeface(tfMedium);
        TextView pwdTV = findViewById(R.id.reg_pwd_textview);
        pwdTV.setTypeface(tfMedium);

        // Saved credentials and the last login email prefill the fields; a blank value leaves its
        // field empty.
        String accStr = PrefsHelper.getString(RegisterDialogActivity.this, "popusername");
        String pwStr = PrefsHelper.getString(RegisterDialogActivity.this, "popuserpwd");
        String emailStr = PrefsHelper.getString(RegisterDialogActivity.this, "oldLoginUserEmail");
        if (!LogUtil.isBlank(accStr)) {
            accountEdit.setText(accStr);
        }
        if (!LogUtil.isBlank(pwStr)) {
            pwdEdit.setText(pwStr);
        }
        if (!LogUtil.isBlank(emailStr)) {
            useremailEdit.setText(emailStr);
        }

        // Bind mode changes only the submit button's text; the form and its checks stay the same.
        if (RegisterDialogActivity.loginFlag == 1) {
            pageBtn.setText(R.string.bind_email_text3);
        }

        // backLayout 返回登录或绑定页面
        final LinearLayout backLayout = findViewById(R.id.pop_login_dialog_back_linearLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handleBack();

            }
        });

        // backHeadButton 返回登录或绑定页面
        final ImageButton backHeadButton = findViewById(R.id.pop_login_dialog_back);
        backHeadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        pageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String usnStr = accountEdit.getText().toString();
                String pwStr = pwdEdit.getText().toString();
                String useremailStr = useremailEdit.getText().toString();
                // Checks run in order and stop at the first failure, each logging its own event: a
                // blank account gives "_fail1" and message 2, a blank password "_fail2" and
                // message 11, and a password under 6 characters "_fail3" with the same message 11.
                // For example, "abc12" (5 characters) with flag 0 logs "agregLoginclick_0_fail3".
                if (LogUtil.isBlank(usnStr)) {
                    SDKApi.sdkDataAnalysisCustomEvents(RegisterDialogActivity.this, "agregLoginclick_" + loginFlag + "_fail1", "");
                    ToastUtil.show(RegisterDialogActivity.this, PopMessages.getPopMessage(RegisterDialogActivity.this, 2));
                    return;
                }
                if (LogUtil.isBlank(pwStr)) {
                    SDKApi.sdkDataAnalysisCustomEvents(RegisterDialogActivity.this, "agregLoginclick_" + loginFlag + "_fail2", "");
                    ToastUtil.show(RegisterDialogActivity.this, PopMessages.getPopMessage(RegisterDialogActivity.this, 11));
                    return;
                }
                if (pwStr.length() < 6) {
                    SDKApi.sdkDataAnalysisCustomEvents(RegisterDialogActivity.this, "agregLoginclick_" + loginFlag + "_fail3", "");
                    ToastUtil.show(RegisterDialogActivity.this, PopMessages.getPopMessage(RegisterDialogActivity.this, 11));
                    return;
                }

                // loginFlag 类型：0注册登录 1绑定
                SDKApi.sdkDataAnalysisCustomEvents(RegisterDialogActivity.this, "agregLoginclick_" + loginFlag, "");
                // Only the account is trimmed; the password is checked and sent as typed, and the
                // email is sent without any check, even when empty.
                PopApi.getInstance().loginWithPassword(RegisterDialogActivity.this, usnStr.trim(), pwStr, useremailStr, loginFlag, loginListener);
            }
        });
        forgetPwBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // State reaches the forgot-password screen through its static fields, which are
                // all set before startActivity; backToRegister is set to 1.
                ForgotPwDialogActivity.loginListener = loginListener;
                ForgotPwDialogActivity.loginType = loginFlag;
                ForgotPwDialogActivity.backToRegister = 1;

                // The launching intent is reused, so its existing extras travel along; setFlags
                // replaces its flags with FLAG_ACTIVITY_CLEAR_TOP, and this activity finishes
                // right after starting the next one.
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RegisterDialogActivity.this, ForgotPwDialogActivity.class);
                startActivity(intent);
                RegisterDialogActivity.this.finish();

            }
        });
    }

    /**
     * This and the lifecycle overrides below only log, then call the superclass.
     */
    @Override
    public final void onStart() {
        LogUtil.showLog("RegisterDialogActivity-onStart");
        super.onStart();
    }

    @Override
    public final void onPause() {
        LogUtil.showLog("RegisterDialogActivity-onPause");
        super.onPause();
    }

    @Override
    public final void onResume() {
        LogUtil.showLog("RegisterDialogActivity-onResume");
        super.onResume();
    }

    @Override
    public final void onStop() {
        LogUtil.showLog("RegisterDialogActivity-onStop");
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        LogUtil.showLog("RegisterDialogActivity-onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onRestart() {
        LogUtil.showLog("RegisterDialogActivity-onRestart");
        super.onRestart();
    }

    /**
     * Reuses the launching intent with CLEAR_TOP and a "bindPoPLogin" extra equal to loginFlag.
     * Flag 0 opens LoginDialogActivity. Flag 1 opens BindAccountActivity only when the
     * "sdkbindshouw" preference is true. Any other case opens nothing. The cancel event is logged
     * and the activity finishes in every case.
     */
    public final void handleBack() {
        Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        LogUtil.showLog("RegisterDialogActivity-onBackPressed-flag:" + RegisterDialogActivity.loginFlag);
        SDKApi.sdkDataAnalysisCustomEvents(RegisterDialogActivity.this, "agregLoginclickcancel_" + RegisterDialogActivity.loginFlag, "");
        if (RegisterDialogActivity.loginFlag == 0) {
            bundle.putString("bindPoPLogin", "0"); // 类型：0注册登录
            intent.putExtras(bundle);
            intent.setClass(RegisterDialogActivity.this, LoginDialogActivity.class);
            startActivity(intent);
        } else if (RegisterDialogActivity.loginFlag == 1) {
            bundle.putString("bindPoPLogin", "1"); // 类型：1绑定
            boolean bindShow = PrefsHelper.getBoolean(RegisterDialogActivity.this, "sdkbindshouw");
            LogUtil.showLog("RegisterDialogActivity-onBackPressed-sdkbindshouw:" + bindShow);
            if (bindShow) {
                intent.putExtras(bundle);
                intent.setClass(RegisterDialogActivity.this, BindAccountActivity.class);
                startActivity(intent);
            }
        }
        RegisterDialogActivity.this.finish();
    }

    /**
     * The system back key behaves like the on-screen back controls.
     */
    @Override
    public final void onBackPressed() {
        LogUtil.showLog("RegisterDialogActivity-onBackPressed");
        handleBack();
    }
}
