// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain service. Nothing here receives pushes: whoever plays the push service calls the
 * callbacks (the app's subclass expects a worker thread without a looper for them).
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
