/*
 * Runnable that asks the PopApi singleton for the game activity of type invite, using the given
 * context.
 */
package analytics;

import android.content.Context;

public final class InviteTask implements Runnable {
	public final Context context;
	public InviteTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		PopApi.getInstance().getGameActivity(context, "invite");
	}
}
