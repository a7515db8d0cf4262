package com.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hitalk.agcdk.R;

import app.pay.ClickThrottle;
import app.pay.LogUtil;

import analytics.PopApi;

/**
 * Account deletion in two states. With "isSuccess" false it shows the deletion conditions and its
 * confirm button sends the delete request; DeleteAccountCallback then opens this screen again with
 * "isSuccess" true, which only says that the account is deleted.
 */
public class DeleteAccountNextDialogActivity extends Activity {
    public boolean isSuccess;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_delete_account_next);
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title", "");
        String content = bundle.getString("content", "");
        isSuccess = bundle.getBoolean("isSuccess", false);
        LogUtil.showLog("DeleteAccountNextDialogActivity-onCreate-isSuccess:" + isSuccess);
        // The result screen is opened with an empty title and content, so it falls back to its
        // own texts.
        if (isSuccess) {
            if (LogUtil.isBlank(title)) {
                title = getString(R.string.pop_delete_account_done_title);
            }
            if (LogUtil.isBlank(content)) {
                content = getString(R.string.pop_delete_account_done_content);
            }
        }
        TextView titleView = findViewById(R.id.pop_delete_account_next_title);
        titleView.setText(title);
        TextView contentView = findViewById(R.id.pop_delete_account_next_content);
        // The conditions are stored as the server sent them, which may be HTML.
        contentView.setText(Html.fromHtml(content));

        Button backButton = findViewById(R.id.pop_delete_account_next_back);
        Button confirmButton = findViewById(R.id.pop_delete_account_next_confirm);
        if (isSuccess) {
            backButton.setVisibility(View.GONE);
            confirmButton.setText(R.string.pop_delete_account_ok);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            confirmButton.setText(R.string.pop_delete_account_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A double tap sends one request; DeleteAccountCallback resets the
                    // throttle when the answer arrives.
                    if (!ClickThrottle.isRapidClick()) {
                        PopApi.getInstance().deleteAccount(DeleteAccountNextDialogActivity.this);
                    }
                }
            });
        }
    }
}
