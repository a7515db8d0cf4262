package com.hitalk.cdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.ixvovik.jz.ComConst;

import app.facebook.FacebookLogin;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import floatview.RoundViewManager;

/**
 * Passes the host activity's lifecycle to the SDK parts that need it. Events no part needs are
 * only logged.
 */
public final class HitalkHwOpenSDK {
    public static final int REQUEST_POST_NOTIFICATIONS = 10000002;
    private static HitalkHwOpenSDK instance;

    /**
     * The host activity, kept from onCreate. The float ball shows on it after a login, since the
     * login screens finish.
     */
    public Activity activity;

    private HitalkHwOpenSDK() {
    }

    public static synchronized HitalkHwOpenSDK getInstance() {
        if (instance == null) {
            instance = new HitalkHwOpenSDK();
        }
        return instance;
    }

    /**
     * Runs first in the host's onCreate, so the pre-download folder is set before the player
     * config reads it.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (ComConst.preloadUrl == null) {
            ComConst.preloadUrl = activity.getFilesDir().getAbsolutePath() + "/egretGame/";
        }
        LogUtil.showLog("HitalkHwOpenSDK-onCreate:" + activity.getClass().getSimpleName());
    }

    public void onRestart(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onRestart");
    }

    public void onStart(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onStart");
    }

    public void onResume(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onResume");
        IronSource.onResume(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.showLog("HitalkHwOpenSDK-onSaveInstanceState");
    }

    public void onPause(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onPause");
        IronSource.onPause(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onStop");
    }

    public void onDestroy(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onDestroy");
        RoundViewManager.getInstance().closeRoundView(activity);
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * The answer to the notification permission request that NotificationHelper makes is stored
     * as its outcome.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.showLog("HitalkHwOpenSDK-onRequestPermissionsResult-requestCode:" + requestCode);
        if (requestCode != REQUEST_POST_NOTIFICATIONS) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i])) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                LogUtil.showLog("HitalkHwOpenSDK-POST_NOTIFICATIONS:" + granted);
                PrefsHelper.putBoolean(activity, "fcmareNotificationsEnabled", granted);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-onBackPressed");
    }

    /**
     * Closes the float ball and finishes the game's activity.
     */
    public void exit(Activity activity) {
        LogUtil.showLog("HitalkHwOpenSDK-exit");
        RoundViewManager.getInstance().closeRoundView(activity);
        activity.finish();
    }
}
