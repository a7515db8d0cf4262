// Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks.OnFailureListener).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
