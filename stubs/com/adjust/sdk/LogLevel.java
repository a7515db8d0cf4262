// Stand-in for the Adjust SDK (com.adjust.sdk.LogLevel).
package com.adjust.sdk;

public enum LogLevel {
    WARN
}
