// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount).
package com.google.android.gms.auth.api.signin;

/** A signed-in Google account. Fields that the sign-in did not ask for are null. */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + ", displayName=" + displayName + "}";
    }
}
