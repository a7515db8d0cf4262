// Stand-in for the Facebook SDK: the CallbackManager that its login and dialogs report through.
package com.facebook.internal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes an activity result to the handler registered for its request code. The stand-in's
 * login and dialogs open no activity; they post their result to the main looper through
 * {@link #deliver}, which calls {@link #onActivityResult} as the host activity would.
 */
public final class CallbackManagerImpl implements CallbackManager {

    public static final int REQUEST_LOGIN = 0xFB01;
    public static final int REQUEST_SHARE = 0xFB02;
    public static final int REQUEST_GAME_REQUEST = 0xFB03;
    public static final int REQUEST_FRIEND_FINDER = 0xFB04;

    /** Receives the result of one request code. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> handlers = new HashMap<Integer, Callback>();

    /** A later registration for the same request code replaces the earlier one. */
    public synchronized void registerCallback(int requestCode, Callback handler) {
        handlers.put(requestCode, handler);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** Posts the result to the main looper; nothing happens for a null manager. */
    public static void deliver(final CallbackManagerImpl manager, final int requestCode, final int resultCode, final Intent data) {
        if (manager == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                manager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
