/*
 * Helpers for an Android app: an image-load listener that fades each image URI in only the first
 * time it loads in the process, launchers that open a Play Store page or any URL through VIEW
 * intents, and a foreground check that reads the running processes or tasks from ActivityManager.
 * ToastUtil.show depends on the foreground check to skip toasts while the app is in the
 * background.
 */
package app.pay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import image.display.FadeInEffect;
import image.listener.ImageLoadAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ActivityStateChecker {

    public static final class DefaultImageListener extends ImageLoadAdapter {
        /**
         * Static, so it is shared by every listener instance for the life of the process. Nothing
         * here removes entries, so a URI that completed once never fades again.
         */
        public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<>());

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            if (bitmap != null) {
                // The cast assumes every view this listener is attached to is an ImageView. Any
                // other view throws ClassCastException.
                ImageView imageView = (ImageView) view;
                if (!loadedUrls.contains(imageUri)) {
                    FadeInEffect.fadeIn(imageView);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    public static void openPlayStore(Context context, String packageName) {
        // Without the store app, the same details page opens through any VIEW handler. Otherwise
        // the intent is pinned to the store package.
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (launchIntentForPackage == null) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    /**
     * Any installed app that handles VIEW for the URI can open it. If none can, startActivity
     * throws ActivityNotFoundException.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Starts from true and only switches to false when this package is found in the foreground. A
     * null ActivityManager therefore reports background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        boolean background = true;
        // Above API 19: foreground when a process at foreground importance lists this
        // package. Otherwise: the top activity of the most recent task decides.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses != null && !"".equals(runningAppProcesses)) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            // A process can host several packages, so the whole pkgList is
                            // scanned. Scanning goes on after a match, and the result stays false.
                            for (String packageName : processInfo.pkgList) {
                                if (packageName.equals(context.getPackageName())) {
                                    LogUtil.showLog("前台");
                                    background = false;
                                }
                            }
                        }
                    }
                }
            }
        } else if (activityManager != null) {
            // A limit of 1 returns only the most recent task, so only its top activity is compared
            // with this package.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0 && runningTasks.get(0) != null
                    && runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                LogUtil.showLog("前台");
                background = false;
            }
        }
        return background;
    }
}
