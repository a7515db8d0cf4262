package support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sdk.login.LoginDialogActivity;

import app.pay.LogUtil;

/**
 * Continues the Google login once the earlier account is signed out. A failed sign-out is only
 * logged; the login starts either way.
 */
public final class GoogleSignOutListener implements OnCompleteListener<Void> {
    public final LoginDialogActivity activity;

    public GoogleSignOutListener(LoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        LogUtil.showLog("GoogleSignOut-isSuccessful:" + task.isSuccessful());
        LoginDialogActivity.openGoogleLoginActivity(activity);
    }
}
