package app.store;

import com.android.installreferrer.api.InstallReferrerClient;

/**
 * @description google install referer holder
 */
public final class ReferrerClientHolder  {

    /**
     * Read by InstallReferrerListener; must be set before setup finishes.
     */
    public static InstallReferrerClient client;
}
