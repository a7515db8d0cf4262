/*
 * Installs a process-wide uncaught-exception handler that builds a crash log for each crash, hands
 * it to PopApi.reportCrashLog, and then passes the crash on to the handler it replaced. init must
 * run first. It stores the context, saves the previous default handler and installs this
 * singleton. It also starts an install-referrer connection when a stored flag is false, saves two
 * ids in preferences and calls AdjustSetup.initAdjust. The report text is the app's version code
 * followed directly by a stack trace that is cut once it reaches 2000 characters.
 */
package com.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.installreferrer.api.InstallReferrerClient;

import app.adjust.AdjustSetup;
import analytics.PopApi;
import app.store.InstallReferrerListener;
import app.store.ReferrerClientHolder;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly at class load; with the private constructor, getInstance always returns this
     * one object.
     */
    private static CrashCatchHandler INSTANCE = new CrashCatchHandler();
    /**
     * Null until init runs; handleException dereferences it, so uncaughtException must not be
     * called directly before init.
     */
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Stays empty if the package lookup fails; once set, later reports reuse the last value read.
     */
    private String versionCode = "";

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int gameId, int appId, String adjustToken) {
        boolean googleInstallReferrerClientBoolean = PrefsHelper.getBoolean(context, "googleInstallReferrerClientBoolean");
        LogUtil.showLog("CrashCatchHandler-init-googleInstallReferrerClientBoolean:" + googleInstallReferrerClientBoolean);
        if (!googleInstallReferrerClientBoolean) {
            LogUtil.showLog("GoogleInstallReferrerClient-init");
            // Replaces any client already held in the static holder field.
            ReferrerClientHolder.client = InstallReferrerClient.newBuilder(context).build();
            ReferrerClientHolder.client.startConnection(new InstallReferrerListener(context));
        }
        PrefsHelper.putInt(context, "popgameId", gameId);
        PrefsHelper.putInt(context, "popappId", appId);
        this.mContext = context;
        // The previous default handler must be read before this one is installed, and is kept
        // when init runs again. Otherwise the delegate in uncaughtException would point back at
        // this object.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Runs after the handler is installed, so an uncaught exception thrown from here on
        // reaches this handler.
        AdjustSetup.initAdjust(context, adjustToken);
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread t, Throwable ex) {
        // After the report, the earlier default handler gets every crash, so the process ends as
        // it would without this handler.
        handleException(ex);
        if (this.mDefaultHandler != null) {
            this.mDefaultHandler.uncaughtException(t, ex);
        }
    }

    // Collects the version code and the stack trace and reports them as a crash log.
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            PackageManager pm = this.mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                this.versionCode = pi.versionCode + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.showLog("an error occured when collect package info" + e.getMessage());
        }
        StringBuffer sb = new StringBuffer();
        sb.append(this.versionCode);
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed again after the full trace of ex.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String crashResult = result.toString();
        String logInfo = LogUtil.getDeviceInfo(this.mContext);
        analytics.LogUtil.logPair("SSSSSSSSSSSS-info:", logInfo);
        if (crashResult != null) {
            LogUtil.showLog("SSSSSSSSSSSS-result.length:" + crashResult.length());
            // Traces under 2000 characters are kept whole, and longer ones keep the first
            // min(2201, length) characters: a 2100-character trace stays whole, a 5000-character
            // one is cut to 2201.
            if (crashResult.length() < 2000) {
                sb.append(crashResult);
            } else {
                sb.append(crashResult.substring(0, Math.min(2201, crashResult.length())));
            }
            LogUtil.showLog("SSSSSSSSSSSS-sb.length:" + sb.length());
            // The version code and trace are joined with no separator, so version 12 gives a body
            // starting "12java.lang...".
            PopApi.getInstance().reportCrashLog(this.mContext, logInfo, sb, "crash");
        }
        return true;
    }
}
