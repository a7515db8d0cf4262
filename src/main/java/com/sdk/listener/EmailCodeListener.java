package com.sdk.listener;

/**
 * Result of an e-mail code request.
 */
public interface EmailCodeListener {
    public void success();

    public void fail();
}
