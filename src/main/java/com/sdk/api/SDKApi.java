package com.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.sdk.authorized.PopAuthorizedActivity;
import com.sdk.customservice.ShowFAQActivity;
import com.sdk.firebase.MyFirebaseMessagingService;
import com.sdk.listener.LoginListener;
import com.sdk.login.BindAccountActivity;
import com.sdk.login.ForceUpdateDialogActivity;
import com.sdk.login.LoginDialogActivity;
import com.sdk.login.PersonalCenterDialogActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics.PopApi;
import app.analytics.FcmTokenListener;
import app.facebook.PurchaseLogger;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.rewarded.InitListener;
import app.rewarded.RewardedAdListener;
import app.store.GooglePay;
import app.store.GooglePlayLogin;
import notification.NotificationHelper;

/**
 * The SDK's entry points for the game host.
 */
public final class SDKApi {
    /** The rewarded-video app key of this game at IronSource. */
    private static final String IRONSOURCE_APP_KEY = "1c9e5b2fd";

    /**
     * Starts every SDK part, in this order: the stored app facts, the crash handler (with
     * Adjust and the install referrer), the server requests of PopApi.init, billing, rewarded
     * video, Facebook purchase events, the push token and the notification check, and the phone
     * permission prompt. done runs last, on the calling thread.
     */
    public static void sdkInit(Activity activity, String gameId, String appId, String adjustToken, Runnable done) {
        Context appContext = activity.getApplicationContext();
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo appInfo = activity.getApplicationInfo();
        PrefsHelper.putString(activity, "fbapp_pack", activity.getPackageName());
        PrefsHelper.putString(activity, "popsdklang", Locale.getDefault().getLanguage());
        PrefsHelper.putInt(activity, "gameIcon", appInfo.icon);
        PrefsHelper.putString(activity, "gameCurrencyName", String.valueOf(appInfo.loadLabel(pm)));
        LogUtil.showLog("SDKApi-sdkInit-gameId:" + gameId + "----appId:" + appId);

        CrashCatchHandler.getInstance().init(appContext, Integer.parseInt(gameId), Integer.parseInt(appId), adjustToken);
        PopApi.getInstance().init(activity);
        GooglePay.initGooglePay(activity);

        IronSource.setRewardedVideoListener(new RewardedAdListener(activity));
        IronSource.init(activity, IRONSOURCE_APP_KEY, new InitListener());

        PurchaseLogger.logger = AppEventsLogger.newLogger(appContext);

        MyFirebaseMessagingService.notificationActivityClass = activity.getClass();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener());
        if (!NotificationHelper.isNotificationEnabled(activity)) {
            PopApi.getInstance().cancelFcmSubscribe(activity);
        }

        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(activity, PopAuthorizedActivity.class));
        }
        if (done != null) {
            done.run();
        }
    }

    /**
     * type 0: the silent login (or the forced-update screen when the server sent update text);
     * 1: switch account; 2: bind the current account.
     */
    public static void sdkLogin(Activity activity, int type, LoginListener listener) {
        LogUtil.showLog("SDKApi-sdkLogin-type:" + type);
        PopApi.pendingLoginListener = listener;
        if (type == 0) {
            // The server sends "vcontent" only when this game version must update.
            if (!LogUtil.isBlank(PrefsHelper.getString(activity, "vcontent"))) {
                activity.startActivity(new Intent(activity, ForceUpdateDialogActivity.class));
                return;
            }
            // Play Games when a player is signed in; its not-signed-in branches log in the device
            // guest account.
            GooglePlayLogin.loginListener = listener;
            GooglePlayLogin.loginType = 0;
            GooglePlayLogin.loginGooglePlay(activity, 0);
        } else if (type == 1) {
            PrefsHelper.putBoolean(activity, "sdkbindshouw", false);
            LoginDialogActivity.loginListener = listener;
            Intent intent = new Intent(activity, LoginDialogActivity.class);
            intent.putExtra("bindPoPLogin", "0");
            activity.startActivity(intent);
        } else if (type == 2) {
            // RegisterDialogActivity's back returns to the bind screen while this is set.
            PrefsHelper.putBoolean(activity, "sdkbindshouw", true);
            LoginDialogActivity.loginListener = listener;
            Intent intent = new Intent(activity, BindAccountActivity.class);
            intent.putExtra("bindPoPLogin", "1");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the account centre; listener receives the logins started from it.
     */
    public static void sdkShowInterface(Context context, int type, LoginListener listener) {
        LogUtil.showLog("SDKApi-sdkShowInterface-type:" + type);
        PersonalCenterDialogActivity.loginListener = listener;
        context.startActivity(new Intent(context, PersonalCenterDialogActivity.class));
    }

    /**
     * Opens customer service: the FAQ articles fetched at init, each title followed by its
     * content.
     */
    public static void sdkOpenSDKKefu(Activity activity) {
        StringBuilder content = new StringBuilder();
        List<Map<String, Object>> articles = LogUtil.parseJsonList(PrefsHelper.getString(activity, "faq_cumstomer_service_articles"));
        if (articles != null) {
            for (Map<String, Object> article : articles) {
                Object title = article.get("title");
                Object text = article.get("content");
                content.append("<h3>").append(title == null ? "" : title).append("</h3>")
                        .append(text == null ? "" : text);
            }
        }
        LogUtil.showLog("SDKApi-sdkOpenSDKKefu-articles:" + (articles == null ? 0 : articles.size()));
        ShowFAQActivity.setFaqData(content.toString(), "FAQ", "");
        activity.startActivity(new Intent(activity, ShowFAQActivity.class));
    }

    /**
     * Reports a custom event to the SDK server and to Firebase Analytics (with the value when it
     * is not empty).
     */
    public static void sdkDataAnalysisCustomEvents(Context context, String event, String value) {
        LogUtil.showLog("SDKApi-customEvent:" + event + "----value:" + value);
        PopApi.getInstance().sendSourceEvent(context, event);
        Bundle bundle = new Bundle();
        if (!LogUtil.isBlank(value)) {
            bundle.putString("value", value);
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
