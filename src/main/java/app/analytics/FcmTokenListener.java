/*
 * Receives the result of an asynchronous FCM registration-token fetch. A failed task has its
 * exception logged and processing stops there. A successful task's token string is logged as a
 * key/value pair.
 */
package app.analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.pay.LogUtil;
import app.text.TextBuilder;

public final class FcmTokenListener implements OnCompleteListener<String> {
    
	@Override
	public final void onComplete(Task<String> task) {
		if (!task.isSuccessful()) {
			LogUtil.showLog(TextBuilder
					.start("MyFirebaseMessagingService-Fetching FCM registration token failed:")
					.append(task.getException())
					.toString());
			return;
		}
	    // Get new FCM registration token
		String token = task.getResult();
		analytics.LogUtil.logPair("MyFirebaseMessagingService-FCM-token:", token);
	}

}
