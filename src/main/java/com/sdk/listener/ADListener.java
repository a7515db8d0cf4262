package com.sdk.listener;

/**
 * Rewarded-video callbacks to the game.
 */
public interface ADListener {
    void onReward();

    void onShowError(int code, String msg);

    void onADShow();

    /**
     * rewarded is 1 when a reward arrived before the close, 0 otherwise.
     */
    void onADClose(int rewarded);

    void onADClick();
}
