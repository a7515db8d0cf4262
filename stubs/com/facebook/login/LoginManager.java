// Stand-in for the Facebook SDK (com.facebook.login.LoginManager).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.LocalGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Signs in as the user that the setting {@code facebook.user=<id>[:<name>[:<email>]]} names, or
 * is cancelled when it is unset. No login screen opens: the result is posted to the main looper
 * through the CallbackManager given to {@link #registerCallback}, as the host activity's
 * onActivityResult would pass it on. A success makes a fresh token with the asked permissions
 * the current one.
 */
public class LoginManager {

    private static final String EXTRA_USER_ID = "login.user_id";
    private static final String EXTRA_PERMISSIONS = "login.permissions";
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManagerImpl callbackManager;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    /** The login results go to callback from now on (the latest registration counts). */
    public synchronized void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.REQUEST_LOGIN, new CallbackManagerImpl.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode != Activity.RESULT_OK || userId == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId,
                        data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManagerImpl target;
        synchronized (this) {
            target = callbackManager;
        }
        String[] user = LocalGraph.user();
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (user != null) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_USER_ID, user[0]);
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        }
        System.out.println("facebook login (" + loginBehavior + ", audience " + defaultAudience + "): "
                + (user != null ? "signed in as " + user[0] : "cancelled"));
        CallbackManagerImpl.deliver(target, CallbackManagerImpl.REQUEST_LOGIN, resultCode, data);
    }
}
