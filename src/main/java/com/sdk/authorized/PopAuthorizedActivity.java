/*
 * Shows a full-screen prompt whose text comes from preferences, with a close button and a continue
 * button. The continue button opens the system app-details settings page for the package name
 * stored under "fbapp_pack". Each time the activity resumes it checks READ_PHONE_STATE. On API 23
 * and above it finishes once the permission is granted and otherwise rewrites the text to ask for
 * it; below API 23 it stays open until closed.
 */
package com.sdk.authorized;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hitalk.agcdk.R;

import app.pay.LogUtil;
import app.pay.PrefsHelper;

public class PopAuthorizedActivity extends Activity {
    public EditText portraitTextView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets touches outside the window pass to windows behind it, while the next flag still
        // reports them to this activity as outside touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.pop_authorized_dialog);
        this.portraitTextView = findViewById(R.id.authorized_portrait_textview1);
        // onResume always follows onCreate, so on API 23 and above this text is replaced at once
        // or the activity finishes.
        this.portraitTextView.setText(PrefsHelper.getString(this, "authorizedPortraitTextview1"));
        // The EditText serves only as a display, so its cursor is hidden.
        this.portraitTextView.setCursorVisible(false);
        ((ImageButton) findViewById(R.id.authorized_portrait_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PopAuthorizedActivity.this.finish();
            }
        });
        ((Button) findViewById(R.id.authorized_portrait_continue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Builds a URI of the form package:<name>; the activity stays open, so the
                // permission check runs again when the user comes back.
                intent.setData(Uri.fromParts("package", PrefsHelper.getString(PopAuthorizedActivity.this, "fbapp_pack"), null));
                PopAuthorizedActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtil.showLog(" PopAuthorizedPortraitActivity-onResume:");
        checkPhonePermission();
    }

    @Override
    public final void onRestart() {
        LogUtil.showLog(" PopAuthorizedPortraitActivity-onRestart:");
        super.onRestart();
        // onResume follows onRestart, so returning to the activity runs the check twice.
        checkPhonePermission();
    }

    // Shows the permission hint while READ_PHONE_STATE is missing, closes once it is granted.
    public final void checkPhonePermission() {
        boolean phonePermission = false;
        // Below API 23 nothing is checked and the activity keeps whatever text it already shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                phonePermission = true;
            }
            this.portraitTextView = findViewById(R.id.authorized_portrait_textview1);
            if (!phonePermission) {
                LogUtil.showLog(" PopAuthorizedActivity-back:1");
                StringBuilder sb = new StringBuilder();
                sb.append("Allow  ");
                sb.append(PrefsHelper.getString(this, "gameCurrencyName"));
                // With a stored name Foo the text reads "Allow  Foo to make and manage phone calls
                // to continue.", with two spaces after Allow.
                sb.append(" to make and manage phone calls to continue.");
                this.portraitTextView.setText(sb.toString());
                return;
            }
            finish();
        }
    }
}
