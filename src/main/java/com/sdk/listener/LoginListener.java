package com.sdk.listener;

import com.sdk.bean.AccountSession;

/**
 * Receives the result of a login. A null session means the login was cancelled or failed.
 */
public interface LoginListener {
    void onLoginFinished(AccountSession session);
}
