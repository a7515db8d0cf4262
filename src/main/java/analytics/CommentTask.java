/*
 * Runnable that asks the PopApi singleton for the game activity of type comment, using the given
 * context.
 */
package analytics;

import android.content.Context;

public final class CommentTask implements Runnable {
	public final Context context;
	public CommentTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		PopApi.getInstance().getGameActivity(context, "comment");
	}
}
