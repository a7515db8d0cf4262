package com.sdk.listener;

/**
 * Listener the game passes along with the reward check.
 */
public interface PopIntergratedListener {
}
