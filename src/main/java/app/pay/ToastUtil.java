package app.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    /**
     * context must be an Activity. Nothing is shown while the app is in the background. Gravity 17
     * centers the toast, and length 0 is short.
     */
    public static void showToast(Context context, final String str) {
        if (!ActivityStateChecker.isAppInBackground(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast makeText = Toast.makeText(context.getApplicationContext(), str, 0);
                    makeText.setGravity(17, 0, 0);
                    makeText.show();
                }
            });
        }
    }
}
