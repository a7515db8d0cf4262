// Stand-in for Play Games Services v2 (com.google.android.gms.games.AuthenticationResult).
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public String toString() {
        return "AuthenticationResult{authenticated=" + authenticated + "}";
    }
}
