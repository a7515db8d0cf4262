package app.error;

import android.util.Log;

/**
 * Log output of the image loader.
 */
public final class ExceptionHandler {
    public static final String LOG_TAG = "ImageLoader";

    /**
     * priority is an android.util.Log level; args, when given, fill the message's format
     * specifiers. The throwable's stack trace follows the message.
     */
    public static void log(int priority, Throwable t, String message, Object... args) {
        if (message != null && args != null && args.length > 0) {
            message = String.format(message, args);
        }
        String text;
        if (t == null) {
            text = message;
        } else {
            String head = message == null ? t.getMessage() : message;
            text = head + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, LOG_TAG, text == null ? "" : text);
    }

    /**
     * Logs an exception that was caught and not passed on.
     */
    public static void handle(Throwable t) {
        log(Log.ERROR, t, null);
    }
}
