package analytics;

public final class ExceptionLogger {
	/**
	 * Logs the prefix followed by the exception message. The prefix is a String or a builder;
	 * a builder is not modified.
	 */
	public static void logException(Exception e, CharSequence prefix) {
		app.pay.LogUtil.showLog(prefix.toString() + e.getMessage());
	}
}
