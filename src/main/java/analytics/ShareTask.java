/*
 * Runnable that asks the PopApi singleton for the game activity of type share, using the given
 * context.
 */
package analytics;

import android.content.Context;

public final class ShareTask implements Runnable {
	public final Context context;
	public ShareTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		PopApi.getInstance().getGameActivity(context, "share");
	}
}
