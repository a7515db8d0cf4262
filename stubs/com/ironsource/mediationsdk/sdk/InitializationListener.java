// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk.sdk.InitializationListener).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
