/*
 * Handles Firebase Cloud Messaging callbacks by logging send results, showing a local notification
 * for messages that arrive while the app is in the background, and reporting the push token to
 * PopApi. onNewToken saves the token in prefs under "ALSOFCMToken" only when it differs from the
 * stored one, and onMessageReceived reads that same key to attach it to each message report.
 * sendNotification builds the system notification, and the static notificationActivityClass
 * decides which activity a tap opens. That field is null until something assigns it.
 */
package com.sdk.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.text.TextBuilder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.analytics.FcmTokenListener;

import app.pay.PrefsHelper;
import app.pay.LogUtil;
import app.pay.ActivityStateChecker;

import analytics.ExceptionLogger;
import analytics.PopApi;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    //FCM
    public static Class notificationActivityClass = null;

    /**
     * The msgId is always logged. A PopApi report under the "FCM" tag is sent only when an
     * exception is present, because the report text includes e.getMessage().
     */
    @Override
    public final void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        analytics.LogUtil.logPair("MyFirebaseMessagingService-onSendError-msgId:",msgId );

        if(e != null){
            LogUtil.showLog("MyFirebaseMessagingService-onSendError-msgId:"+msgId+"----exception:"+e.getMessage());
            PopApi.getInstance().reportCrashLog(getApplicationContext(), LogUtil.getDeviceInfo(getApplicationContext()), new StringBuffer("MyFirebaseMessagingService-onSendError-msgId:" + msgId+"----exception:"+e.getMessage()),"FCM");
        }
    }

    @Override
    public final void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        analytics.LogUtil.logPair("MyFirebaseMessagingService-onMessageSent-msgId:",msgId );
    }

    @Override
    public final void onDeletedMessages() {
        super.onDeletedMessages();

        LogUtil.showLog("MyFirebaseMessagingService-onDeletedMessages:");
    }

    /**
     * All handling runs only while the app is in the background; in the foreground only the first
     * log line runs. The notification and the report sit in separate try blocks, so a failure in
     * one does not skip the other.
     */
    @Override
    public final void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);
        LogUtil.showLog(TextBuilder.start("MyFirebaseMessagingService-onMessageReceived-fromId:").append(message.getFrom()).append("---ViewUtil.isBackground(this):").append(ActivityStateChecker.isAppInBackground(MyFirebaseMessagingService.this)).toString());
        if(ActivityStateChecker.isAppInBackground(this)) {

            try {
                if (message.getData().size() > 0) {
                    LogUtil.showLog("MyFirebaseMessagingService-Message data payload:" + message.getData());
                }

                if (message.getNotification() != null) {
                    LogUtil.showLog("MyFirebaseMessagingService-Message Notification Body:" + message.getNotification().getBody());
                }
                // Asks for the current token on every background message. FcmTokenListener
                // receives the result asynchronously, so this does not wait for it.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener());

                // A notification payload with a body wins. For example, {title:"Hi", body:"Sale"}
                // is shown as is. Otherwise the data map's "title" and "body" keys are used, and
                // if those are absent sendNotification receives nulls.
                if (message.getNotification() != null && message.getNotification().getBody() != null) {
                    LogUtil.showLog("MyFirebaseMessagingService-Message Notification Body1");
                    sendNotification(getApplicationContext(), message.getNotification().getTitle(), message.getNotification().getBody());
                } else {
                    LogUtil.showLog("MyFirebaseMessagingService-Message Notification Body2");
                    sendNotification(getApplicationContext(), message.getData().get("title"), message.getData().get("body"));
                }

            } catch (Exception e) {
                // Any exception from reading the payload or posting the notification ends up here
                // as a report rather than propagating out of the callback.
                PopApi.getInstance().reportCrashLog(getApplicationContext(), LogUtil.getDeviceInfo(getApplicationContext()), new StringBuffer("MyFirebaseMessagingService-onMessageReceived:" + e), "FCM");
            }

            try {
                // Read before posting so the lambda captures a fixed value. It is null or stale if
                // onNewToken has not stored a token yet.
                String token = PrefsHelper.getString(getApplicationContext(), "ALSOFCMToken");
                // Sent from the main looper, so FCM's thread returns for the next message.
                new Handler(Looper.getMainLooper()).post(() -> PopApi.getInstance().reportCrashLog(getApplicationContext(), LogUtil.getDeviceInfo(getApplicationContext()), new StringBuffer("MyFirebaseMessagingService-onNewToken:" + token + "-----message:"+message), "FCMMSG"));
            } catch (Exception e) {
                ExceptionLogger.logException(e, TextBuilder.start("MyFirebaseMessagingService-message-e:"));
            }
        }
    }

    /**
     * Every call uses channel "-1" and notification ID 0, so a new notification replaces the
     * previous one instead of stacking.
     */
    public final void sendNotification(Context context,String messageTitle,String messageBody) {

        LogUtil.showLog("MyFirebaseMessagingService-sendNotification-context:"+context
                +"-----messageTitle:"+messageTitle+"-----messageBody:"+messageBody
                +"-----className:"+notificationActivityClass);
        Intent intent = new Intent(this, notificationActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 is shared by every call. Android 12 and later require a mutability flag,
        // and FLAG_IMMUTABLE satisfies that.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent,PendingIntent.FLAG_IMMUTABLE);

        // The small icon is a drawable resource id stored in prefs under "gameIcon".
        int gameIcon = PrefsHelper.getInt(context,"gameIcon");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "-1")
                        .setTicker(messageTitle)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setSmallIcon(gameIcon)
                        .setContentIntent(pendingIntent)
                        .setSound(defaultSoundUri);
        // These defaults only take effect below Android 8. From Android 8 on, sound and vibration
        // come from the channel's settings.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        if (notificationManager != null)
        {
            // From Android 8 a notification is dropped unless its channel exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists does not make a second one, so
                // calling this for every notification only refreshes its name (the app's label).
                notificationManager.createNotificationChannel(new NotificationChannel("-1",
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    /**
     * Equal tokens skip both the store and the report, so repeated callbacks with the same token
     * are not re-reported. A missing stored value compares unequal, so the first token is always
     * saved.
     */
    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);

        LogUtil.showLog("MyFirebaseMessagingService-onNewToken-token:"+token);

        String tokenOld = PrefsHelper.getString(getApplicationContext(), "ALSOFCMToken");
        if (!token.equals(tokenOld)) {
            PrefsHelper.putString(getApplicationContext(),"ALSOFCMToken",token);

            // Posted to the main looper, like the message report, so this callback returns without
            // waiting on the report.
            new Handler(Looper.getMainLooper()).post(() -> PopApi.getInstance().reportCrashLog(getApplicationContext(), LogUtil.getDeviceInfo(getApplicationContext()), new StringBuffer("MyFirebaseMessagingService-onNewToken:" + token), "FCMToken"));

        }
    }
}
