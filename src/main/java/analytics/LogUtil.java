/*
 * Logs a label and a value concatenated with no separator, through app.pay.LogUtil.
 */
package analytics;

public final class LogUtil {
	public static void logPair(String label, String value) {
		app.pay.LogUtil.showLog(label + value);
	}
}
