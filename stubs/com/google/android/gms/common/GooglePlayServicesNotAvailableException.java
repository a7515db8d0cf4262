// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesNotAvailableException).
package com.google.android.gms.common;

/** Google Play services is missing on the device. The stand-ins never throw it. */
public final class GooglePlayServicesNotAvailableException extends Exception {
    private GooglePlayServicesNotAvailableException() {
    }
}
