// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Starts {@link GoogleSignInActivity}, the stand-in's account picker, which answers at once.
     * Pass its result to {@link GoogleSignIn#getSignedInAccountFromIntent(Intent)}.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, GoogleSignInActivity.class);
        intent.putExtra(GoogleSignInActivity.EXTRA_REQUEST_EMAIL, options.email);
        intent.putExtra(GoogleSignInActivity.EXTRA_REQUEST_PROFILE, options.profile);
        return intent;
    }

    /** Forgets the last signed-in account; always succeeds. */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
