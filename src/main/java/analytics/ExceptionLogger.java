package analytics;

public final class ExceptionLogger {
	/**
	 * Appends the message to the caller's builder, which is modified, then logs it.
	 */
	public static void logException(Exception e, StringBuilder sb) {
		sb.append(e.getMessage());
		app.pay.LogUtil.showLog(sb.toString());
	}
}
