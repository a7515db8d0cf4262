// Stand-in for the Facebook SDK (com.facebook.CallbackManager).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/** Hands activity results to the login and dialog callbacks registered on it. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
