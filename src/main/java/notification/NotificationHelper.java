package notification;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.hitalk.cdk.HitalkHwOpenSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import analytics.PopApi;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

public final class NotificationHelper {



    /**
     * Does nothing when notifications are already enabled, so calling this repeatedly is harmless.
     */
    public static void openNotificationSettings(Context context) {
        if(!isNotificationEnabled(context)){
            Intent intent = new Intent();
            // Android 8
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 the settings screen reads the package from the standard
                // app-package extra.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Between Lollipop and Android 8 the same screen takes the package and uid as
                // plain extras.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                // Older releases have no per-app notification screen, so the app details page is
                // opened instead.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            // Needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Every outcome except a pending permission request is stored under
     * "fcmareNotificationsEnabled". Any exception makes the result false.
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            int SDK_VERSION = Build.VERSION.SDK_INT;
            if (SDK_VERSION >= Build.VERSION_CODES.TIRAMISU) {
                boolean fcm2 = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
               LogUtil.showLog("FCM ACCESS2:" + fcm2);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(SDK_VERSION+" FCM ACCESS2:" + fcm2), "FCMACCESS");
                if(fcm2){
                    PrefsHelper.putBoolean(context,"fcmareNotificationsEnabled", true);
                    return true;
                }
                // On Android 13+ without the permission, the context must be an Activity.
                // Otherwise the cast throws and the catch returns false.
                boolean showRationale = ((Activity)context).shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
               LogUtil.showLog("FCM ACCESS-show_READ_PHONE_STATE:" + showRationale);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(SDK_VERSION+" FCM ACCESS-show_READ_PHONE_STATE:" + showRationale), "FCMACCESS");
                // The request's answer arrives later, so false is returned now and nothing is
                // stored. Before the first request Android shows no rationale either: while no
                // outcome is stored, the permission has not been asked for yet.
                if(showRationale || !context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).contains("fcmareNotificationsEnabled")){
                    ((Activity)context).requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, HitalkHwOpenSDK.REQUEST_POST_NOTIFICATIONS);
                    return false;
                }

                // Asked before and denied with no rationale to show: the notification manager's own
                // check decides.
                boolean fcm1 = NotificationManagerCompat.from(context).areNotificationsEnabled();
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(SDK_VERSION+" FCM ACCESS1:" + fcm1), "FCMACCESS");
                PrefsHelper.putBoolean(context,"fcmareNotificationsEnabled", fcm1);

                return fcm1;
            } else if (SDK_VERSION >= Build.VERSION_CODES.KITKAT) {
                boolean fcm = NotificationManagerCompat.from(context).areNotificationsEnabled();
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(SDK_VERSION+" FCM ACCESS:" + fcm), "FCMACCESS");
                PrefsHelper.putBoolean(context,"fcmareNotificationsEnabled", fcm);

                return fcm;
            } else {
                // Below KitKat the hidden app-ops check is used.
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                // AppOpsManager.checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode is treated as disabled.
                boolean allowed =  ((int) checkOpNoThrowMethod.invoke(mAppOps, value, Integer.valueOf(uid), pkg) == AppOpsManager.MODE_ALLOWED);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(SDK_VERSION+" FCM ACCESS:" + allowed+"---uid:"+uid+"-----value:"+value+"---pkg:"+pkg), "FCMACCESS");
                PrefsHelper.putBoolean(context,"fcmareNotificationsEnabled", allowed);

                return allowed;
            }
        } catch (Exception e) {
            LogUtil.showLog("RuntimeAuthority"+"-isNotificationEnabled-e:" + e.getMessage());
            PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(Build.VERSION.SDK_INT+" FCM ACCESS-e:" + e.getMessage()), "FCMACCESS");
            PrefsHelper.putBoolean(context,"fcmareNotificationsEnabled", false);

        }

        return false;
    }


}
