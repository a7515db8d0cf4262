/*
 * Runnable that asks the PopApi singleton for the game activity of type video, using the given
 * context.
 */
package analytics;

import android.content.Context;

public final class VideoTask implements Runnable {
	public final Context context;
	public VideoTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		PopApi.getInstance().getGameActivity(context, "video");
	}
}
