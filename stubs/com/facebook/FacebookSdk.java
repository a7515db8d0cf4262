// Stand-in for the Facebook SDK (com.facebook.FacebookSdk).
package com.facebook;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Needs no initialisation. */
public final class FacebookSdk {

    /**
     * Unlike the SDK, this never checks that debug mode is enabled.
     */
    private static final Set<LoggingBehavior> loggingBehaviors = Collections.synchronizedSet(EnumSet.noneOf(LoggingBehavior.class));

    private FacebookSdk() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }
}
