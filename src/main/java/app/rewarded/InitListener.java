/*
 * Receives the IronSource SDK's initialization-complete callback and only writes a log line.
 */
package app.rewarded;

import com.ironsource.mediationsdk.sdk.InitializationListener;

import app.pay.LogUtil;

public final class InitListener implements InitializationListener {

    @Override
    public final void onInitializationComplete() {
        LogUtil.showLog("IronSourceRVAD-init-onInitializationComplete:");
    }
}
