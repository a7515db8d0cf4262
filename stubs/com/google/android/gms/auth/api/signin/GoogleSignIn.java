// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Status code of a sign-in the user cancelled (or that had no account to give). */
    static final int SIGN_IN_CANCELLED = 12501;

    /** The account of the last successful sign-in of this process, until signOut. */
    static volatile GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * Reads the result that {@link GoogleSignInActivity} gave back. A missing result (null data,
     * e.g. the picker was left with back) fails with ApiException 12501; the picker's own status
     * code fails with that code.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String id = data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT_ID);
        if (id == null) {
            int status = data.getIntExtra(GoogleSignInActivity.EXTRA_STATUS, SIGN_IN_CANCELLED);
            return Tasks.forException(new ApiException(status, "Sign in failed"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT_EMAIL),
                data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT_NAME));
        lastAccount = account;
        return Tasks.forResult(account);
    }
}
