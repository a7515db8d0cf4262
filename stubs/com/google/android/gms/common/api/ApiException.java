// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException).
package com.google.android.gms.common.api;

/** A failed Google Play services call, with its status code (e.g. 12501: sign-in cancelled). */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + (message == null ? "" : message));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
