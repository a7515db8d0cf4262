// Stand-in for the Play Install Referrer Library (com.android.installreferrer.api.InstallReferrerClient).
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * The install referrer is the setting {@code install.referrer=<url>}: the connection answers OK
 * with it (click and install times: the time of the connection) or SERVICE_UNAVAILABLE when the
 * setting is unset. The answer comes on the main thread.
 */
public final class InstallReferrerClient {

    private final Context context;
    private volatile ReferrerDetails details;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        final String referrer = System.getProperty("install.referrer");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (referrer == null || referrer.trim().isEmpty()) {
                    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
                    return;
                }
                long now = System.currentTimeMillis() / 1000L;
                details = new ReferrerDetails(referrer.trim(), now, now, appVersion());
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        ReferrerDetails current = details;
        if (current == null) {
            throw new IllegalStateException("not connected: call startConnection first");
        }
        return current;
    }

    public void endConnection() {
        details = null;
    }

    /** The version name of the installed app, or null. */
    private String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
        int DEVELOPER_ERROR = 3;
        int PERMISSION_ERROR = 4;
    }
}
