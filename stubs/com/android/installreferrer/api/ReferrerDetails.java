// Stand-in for the Play Install Referrer Library (com.android.installreferrer.api.ReferrerDetails).
package com.android.installreferrer.api;

public final class ReferrerDetails {
    private final String installReferrer;
    private final long clickSeconds;
    private final long installBeginSeconds;
    private final String installVersion;

    ReferrerDetails(String installReferrer, long clickSeconds, long installBeginSeconds, String installVersion) {
        this.installReferrer = installReferrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
        this.installVersion = installVersion;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    /**
     * Gives the same value as the client click time, whereas the Play Install Referrer Library
     * reports a separate timestamp taken on the server side.
     */
    public long getReferrerClickTimestampServerSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    /** The app is never launched as an instant app here. */
    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
