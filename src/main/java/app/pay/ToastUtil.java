package app.pay;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {

    /**
     * Shows str as a short toast centered on the screen. Post it on the UI thread.
     */
    public static final class ToastRunnable implements Runnable {
        public final Context context;
        public final String str;

        public ToastRunnable(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        public final void run() {
            Toast toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * context must be an Activity. Nothing is shown while the app is in the background. Gravity 17
     * centers the toast, and length 0 is short.
     */
    public static void show(Context context, final String str) {
        if (!ActivityStateChecker.isAppInBackground(context)) {
            ((Activity) context).runOnUiThread(new ToastRunnable(context, str));
        }
    }
}
