/*
 * Logs the firebaseCancelSubscribe response and does nothing else.
 */
package analytics;

import app.pay.HttpTask.HttpCallback;

public final class FirebaseCancelCallback implements HttpCallback {
	@Override
	public final void onResult(String value) {
		LogUtil.logPair("firebaseCancelSubscribe-json:", value);
	}
}
