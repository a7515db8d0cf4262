/*
 * Runnable that asks the PopApi singleton for the game activity of type dgift, using the given
 * context.
 */
package analytics;

import android.content.Context;

public final class DgiftTask implements Runnable {
	public final Context context;
	public DgiftTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		PopApi.getInstance().getGameActivity(context, "dgift");
	}
}
