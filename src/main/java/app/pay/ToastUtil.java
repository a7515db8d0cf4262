package app.pay;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {

    /**
     * Shows message as a short toast centered on the screen. Post it on the UI thread.
     */
    public static final class ToastRunnable implements Runnable {
        public final Context context;
        public final String message;

        public ToastRunnable(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public final void run() {
            Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * context must be an Activity. Nothing is shown while the app is in the background.
     */
    public static void show(Context context, final String message) {
        if (!ActivityStateChecker.isAppInBackground(context)) {
            ((Activity) context).runOnUiThread(new ToastRunnable(context, message));
        }
    }
}
