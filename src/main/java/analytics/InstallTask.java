/*
 * On run, requests the device UUID unless the sdklginshow flag is set, then sends the install
 * source event through the PopApi singleton.
 */
package analytics;

import android.content.Context;

import app.pay.PrefsHelper;

public final class InstallTask implements Runnable {
	public final Context context;
	public InstallTask(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		if(!PrefsHelper.getBoolean(context, "sdklginshow")) {
			PopApi.getInstance().getDeviceUuid(context, Boolean.FALSE, null);
		}
		// The install event is sent whether or not the UUID was requested.
		PopApi.getInstance().sendSourceEvent(context, "install");
	}
}
