/*
 * Logs the ironSourceMaxAdEvent response and does nothing else.
 */
package analytics;

import app.pay.HttpTask.HttpCallback;

public final class IronSourceMaxAdCallback implements HttpCallback {
	@Override
	public final void onResult(String value) {
		LogUtil.logPair("ironSourceMaxAdEvent-json:", value);
	}
}
