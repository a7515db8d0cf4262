package com.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hitalk.agcdk.R;
import com.sdk.listener.EmailCodeListener;

import support.CodeCountDownTimer;

import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PopMessages;
import app.pay.ToastUtil;

import analytics.ForgetPwMailCodeCallback;
import analytics.PopApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds an email address to the account: the address gets a code (the send button then counts
 * down as on the password reset screen), and the address with that code is bound. PopApi stores
 * the bound address, so the account centre opens the email settings from then on.
 */
public class BindEmailDialogActivity extends Activity {
    /**
     * Set once a code is sent, and null until then. It is cancelled in onDestroy.
     */
    public CodeCountDownTimer countDownTimer;
    public EditText emailEditText, codeEditText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_bind_email);
        emailEditText = findViewById(R.id.pop_bind_email_edittext);
        codeEditText = findViewById(R.id.pop_bind_email_code_edittext);

        final Button codeButton = findViewById(R.id.pop_bind_email_getcode_btn);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString().trim();
                if (!LogUtil.isEmail(email)) {
                    ToastUtil.show(BindEmailDialogActivity.this, PopMessages.getPopMessage(BindEmailDialogActivity.this, 2));
                    return;
                }
                // The same answer handling as the reset screen's code request; on success the
                // button is disabled and counts down.
                EmailCodeListener listener = new EmailCodeListener() {
                    @Override
                    public void success() {
                        codeButton.setEnabled(false);
                        countDownTimer = new CodeCountDownTimer(BindEmailDialogActivity.this, codeButton);
                        countDownTimer.start();
                    }

                    @Override
                    public void fail() {
                    }
                };
                PopApi.getInstance().sendEmailCode(BindEmailDialogActivity.this, email,
                        new ForgetPwMailCodeCallback(listener, BindEmailDialogActivity.this));
            }
        });

        Button bindButton = findViewById(R.id.pop_bind_email_bind_btn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = emailEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                // The first failing check shows its message and stops.
                if (!LogUtil.isEmail(email)) {
                    ToastUtil.show(BindEmailDialogActivity.this, PopMessages.getPopMessage(BindEmailDialogActivity.this, 2));
                    return;
                }
                if (LogUtil.isBlank(code)) {
                    ToastUtil.show(BindEmailDialogActivity.this, PopMessages.getPopMessage(BindEmailDialogActivity.this, 12));
                    return;
                }
                PopApi.getInstance().bindEmail(BindEmailDialogActivity.this, email, code, new HttpCallback() {
                    @Override
                    public void onResult(String value) {
                        onBindResult(value);
                    }
                });
            }
        });

        View backButton = findViewById(R.id.pop_bind_email_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * "fail" is a network error; a negative state shows the server's code and message; anything
     * else is a bound address: a toast and the screen closes.
     */
    public final void onBindResult(String value) {
        LogUtil.showLog("BindEmailDialogActivity-bindEmail-json:" + value);
        if ("fail".equals(value)) {
            ToastUtil.show(this, PopMessages.getPopMessage(this, 1));
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            int state = json.optInt("state");
            String msg = json.optString("msg");
            if (state < 0) {
                ToastUtil.show(this, getString(R.string.pop_error_code) + ":" + state + ",msg:" + msg);
            } else {
                ToastUtil.show(this, getString(R.string.pop_bind_email_success));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show(this, PopMessages.getPopMessage(this, 1));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the countdown from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
