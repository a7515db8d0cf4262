// Stand-in for the Facebook SDK (com.facebook.gamingservices.FriendFinderDialog).
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

/**
 * The friend finder closes at once: with a signed-in user it succeeds, without one it is
 * cancelled. The result is posted to the main looper through the registered CallbackManager.
 */
public final class FriendFinderDialog {

    private final Activity activity;
    private CallbackManagerImpl callbackManager;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Result> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.REQUEST_FRIEND_FINDER, new CallbackManagerImpl.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show() {
        int resultCode = AccessToken.getCurrentAccessToken() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        CallbackManagerImpl.deliver(callbackManager, CallbackManagerImpl.REQUEST_FRIEND_FINDER, resultCode, new Intent());
    }

    public static final class Result {
        @Override
        public String toString() {
            return "FriendFinderDialog.Result";
        }
    }
}
