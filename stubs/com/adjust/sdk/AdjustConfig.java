// Stand-in for the Adjust SDK (com.adjust.sdk.AdjustConfig).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    boolean needsCost;
    OnAttributionChangedListener attributionListener;

    /** environment is "production" or "sandbox". */
    public AdjustConfig(Context context, String appToken, String environment) {
        // Only stores the arguments, unlike the Adjust SDK, which checks the app token and
        // environment and logs an error for invalid ones.
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setNeedsCost(boolean needsCost) {
        this.needsCost = needsCost;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionListener = listener;
    }
}
