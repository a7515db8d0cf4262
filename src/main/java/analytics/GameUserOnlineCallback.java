/*
 * Logs the gameUserOnline response and does nothing else.
 */
package analytics;

import app.pay.HttpTask.HttpCallback;

public final class GameUserOnlineCallback implements HttpCallback {
	@Override
	public final void onResult(String value) {
		LogUtil.logPair("gameUserOnline-----json:", value);
	}
}
