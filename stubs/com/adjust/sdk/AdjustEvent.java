// Stand-in for the Adjust SDK (com.adjust.sdk.AdjustEvent).
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + "}";
    }
}
