/*
 * Logs the intoTheLoginService response and does nothing else.
 */
package analytics;

import app.pay.HttpTask.HttpCallback;

public final class LoginServiceCallback implements HttpCallback {
	@Override
	public final void onResult(String value) {
		LogUtil.logPair("intoTheLoginService-----json:", value);
	}
}
