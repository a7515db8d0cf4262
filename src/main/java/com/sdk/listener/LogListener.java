package com.sdk.listener;

/**
 * Pay-result listener: receives the error code and message of a failed payment.
 */
public interface LogListener {
    void onPayError(int code, String msg);
}
