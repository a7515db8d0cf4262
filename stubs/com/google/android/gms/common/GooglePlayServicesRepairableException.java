// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesRepairableException).
package com.google.android.gms.common;

/** Google Play services needs an update or repair. The stand-ins never throw it. */
public class GooglePlayServicesRepairableException extends Exception {
    private GooglePlayServicesRepairableException() {
    }
}
