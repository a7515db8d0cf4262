/*
 * Checks the FCM messaging service: a push while the game is in front posts nothing, and once the
 * game has exited a push posts a notification that opens MainActivity. It also checks that a
 * data-only message takes its title and body from the data, and that a new token is stored under
 * ALSOFCMToken and logged. Direct calls into the service go through onFcmThread, which runs each
 * call on its own named thread and waits for it to return, as FCM delivery does.
 */
package com.sdk.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import host.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.pay.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PushJobsTest extends JobTest {
    @Test
    public void pushPostsOnlyInTheBackgroundAndOpensTheGame() throws Exception {
        send("push Sale|Now on");
        assertFalse(printed("notification:"));
        // The game is in front, so the message is only logged as not in the background.
        saw("MyFirebaseMessagingService-onMessageReceived", "isBackground(this):false");
        // Closing the prompt, pressing back and then OK exits the game, so the next push arrives
        // in the background.
        send("click authorized_portrait_close", "back", "click android:button1", "push Gift|Your daily gift is ready");
        saw("notification: Gift | Your daily gift is ready (opens com.ixvovik.jz.MainActivity)");
        // A data message without a notification part takes its title and body from the data.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Data");
        data.put("body", "From the data");
        // A service instance created outside the host's push command, so it can be called
        // directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A RemoteMessage with the data map and no notification part.
        onFcmThread(() -> service.onMessageReceived(new RemoteMessage("start", data, null, null)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Data", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("From the data", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification is posted on channel "-1", which the service creates.
        assertNotNull(manager.getNotificationChannel("-1"));
    }

    @Test
    public void newTokenIsStoredAndReported() throws Exception {
        // The host delivers FCM's token at the start, as FCM does.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, PrefsHelper.getString(RuntimeEnvironment.getApplication(), "ALSOFCMToken"));
        saw("server: common/log", "onNewToken:" + token, "tag=FCMToken");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A first token, none saved: stored and reported.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "ALSOFCMToken", "");
        onFcmThread(() -> service.onNewToken("token2"));
        saw("server: common/log", "onNewToken:token2", "tag=FCMToken");
    }

    /** FCM calls the service on its own thread, which must return for the next call. */
    private void onFcmThread(Runnable call) throws InterruptedException {
        // The daemon flag keeps a stuck call from holding the JVM open.
        Thread thread = new Thread(call, "Firebase-Messaging-Intent-Handle");
        thread.setDaemon(true);
        thread.start();
        // Waits at most 2000 ms; a thread still alive after that fails the assertion.
        thread.join(2000);
        assertFalse("FCM's thread returns", thread.isAlive());
        // The host then waits 300 ms so that work posted by the call can show before the checks.
        send("wait 300");
    }
}
