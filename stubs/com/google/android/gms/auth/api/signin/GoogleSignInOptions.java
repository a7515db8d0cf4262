// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions).
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for. The default asks for the account id and the basic profile (the
 * display name); the email is given only when it is asked for. The account id is always given.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, true);

    final boolean id;
    final boolean email;
    final boolean profile;

    private GoogleSignInOptions(boolean id, boolean email, boolean profile) {
        this.id = id;
        this.email = email;
        this.profile = profile;
    }

    public static final class Builder {
        private boolean id;
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            this.id = options.id;
            this.email = options.email;
            this.profile = options.profile;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(id, email, profile);
        }
    }
}
