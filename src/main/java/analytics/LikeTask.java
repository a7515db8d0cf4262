/*
 * Runnable that asks the PopApi singleton for the game activity of type like, using the given
 * context.
 */
package analytics;

import android.content.Context;

public final class LikeTask implements Runnable {
	public final Context context;
	public LikeTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		PopApi.getInstance().getGameActivity(context, "like");
	}
}
