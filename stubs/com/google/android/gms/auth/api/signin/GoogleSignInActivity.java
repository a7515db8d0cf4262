// Stand-in for Google Sign-In: the account picker that the sign-in intent opens.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Picks the account that the setting {@code google.account=<id>:<email>[:<name>]} names and
 * finishes at once with it (RESULT_OK). The email and the name are given only when the options
 * asked for them. With the setting unset it finishes with RESULT_CANCELED and status 12501.
 * The app's manifest declares it like any activity the app starts.
 */
public class GoogleSignInActivity extends Activity {

    static final String EXTRA_REQUEST_EMAIL = "signin.request_email";
    static final String EXTRA_REQUEST_PROFILE = "signin.request_profile";
    static final String EXTRA_ACCOUNT_ID = "signin.account_id";
    static final String EXTRA_ACCOUNT_EMAIL = "signin.account_email";
    static final String EXTRA_ACCOUNT_NAME = "signin.account_name";
    static final String EXTRA_STATUS = "signin.status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        String setting = System.getProperty("google.account");
        if (setting == null || setting.trim().isEmpty()) {
            result.putExtra(EXTRA_STATUS, GoogleSignIn.SIGN_IN_CANCELLED);
            setResult(RESULT_CANCELED, result);
        } else {
            String[] parts = setting.trim().split(":", 3);
            result.putExtra(EXTRA_ACCOUNT_ID, parts[0]);
            if (request != null && request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false) && parts.length > 1) {
                result.putExtra(EXTRA_ACCOUNT_EMAIL, parts[1]);
            }
            if (request != null && request.getBooleanExtra(EXTRA_REQUEST_PROFILE, false) && parts.length > 2) {
                result.putExtra(EXTRA_ACCOUNT_NAME, parts[2]);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
