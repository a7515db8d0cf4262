/*
 * Runs Google sign-in for the SDK and passes the account id and email to
 * PopApi.loginWithThirdParty together with loginSource and loginListener. onCreate first checks
 * prefs for a cached "ggid"; if one exists it logs in straight away without any Google UI.
 * Otherwise it shows LoadingDialog and launches the sign-in intent with request code 1000, which
 * onActivityResult handles by caching the account or reporting the failure. Back press and a touch
 * outside the window both dismiss the dialog and finish as a cancel. Each step emits an analytics
 * event whose name ends with loginSource.
 */
package com.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import app.text.TextBuilder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.listener.LoginListener;

import app.pay.ClickThrottle;
import app.pay.PrefsHelper;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.ToastUtil.ToastRunnable;
import app.pay.ActivityStateChecker;

import analytics.PopApi;

public class GoogleLoginActivityApi extends Activity {
    /**
     * Static, so it carries the caller's listener into this activity. It is passed to
     * loginWithThirdParty unchanged and is null if never assigned.
     */
    public static LoginListener loginListener;
    /**
     * Appended to every analytics event name and also passed to the login. For example, a value of
     * 2 yields "googleloginstart_2".
     */
    public static int  loginSource = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Reset here and again on sign-in error.
        ClickThrottle.lastClickTime = 0;
        LogUtil.showLog(TextBuilder.start(" GoogleLoginActivityApi-onCreate-sdk:").append(Build.VERSION.SDK_INT).toString());
        // The value returned by getInstance() is discarded; the call is made only for its side
        // effect.
        PopApi.getInstance().getClass();
        PopApi.activities.add(this);

        SDKApi.sdkDataAnalysisCustomEvents(this,"googleloginstart_"+loginSource,"");
        // MyDialogStyle2 is applied only on API 26 and 27. It is set before super.onCreate so that
        // it applies to this window.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O
                ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                LogUtil.showLog(" GoogleLoginActivityApi-sdk1");
                this.setTheme(R.style.MyDialogStyle2);
            }
        }

        super.onCreate(savedInstanceState);

        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                        .build();

        // Build a GoogleSignInClient with the options specified by gso.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        String gguid = PrefsHelper.getString(this,"ggid");
        // Both null and an empty string count as having no cached account. With a cached id, the
        // email also comes from prefs.
        if(gguid !=null && !"".equals(gguid)) {
            LogUtil.showLog("GoogleLoginApi-XXXXX:" + gguid);
            PopApi.getInstance().loginWithThirdParty(this,13, gguid,
                    PrefsHelper.getString(this,"ggemail"),loginSource,loginListener);
        }else{
            LoadingDialog.show(this);
            SDKApi.sdkDataAnalysisCustomEvents(this,"googlesdkstart_"+loginSource,"");
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The request code 1000 is the value onActivityResult checks to recognise this result.
            startActivityForResult(signInIntent, 1000);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.showLog("GoogleLoginApi-onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 1000) {
            SDKApi.sdkDataAnalysisCustomEvents(this,TextBuilder.start("googlesdkend_").append(loginSource).toString(),"");
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            LogUtil.showLog(TextBuilder.start("GoogleLoginApi-task:").append(task.isSuccessful()).toString());
            // Dismissed before the result is read, so the dialog closes on both success and
            // failure.
            LoadingDialog.dismiss();
            try {
                // getResult throws ApiException when sign-in failed. A returned account is cached
                // under ggid, ggemail and ggName, so the next onCreate takes the cached path.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    SDKApi.sdkDataAnalysisCustomEvents(this,"getgoogleaccount_"+loginSource,"");
                    LogUtil.showLog("GoogleLoginApi-account:"+account.getId()+"-------ggemail:"+account.getEmail()+"-----loginListener_:"+loginListener);
                    PrefsHelper.putString(this,"ggid",account.getId());
                    PrefsHelper.putString(this,"ggemail",account.getEmail());
                    PrefsHelper.putString(this,"ggName",account.getDisplayName());
                    // String.valueOf turns a null id into the text "null".
                    PopApi.getInstance().loginWithThirdParty(this,13, String.valueOf(account.getId()), account.getEmail(),loginSource,loginListener);

                }else{
                    // A null account emits a fail event and a report under the "goole" tag.
                    SDKApi.sdkDataAnalysisCustomEvents(this,"getgoogleaccountfail_"+loginSource,"");
                    LogUtil.showLog("GoogleLoginApi2-account is null");
                    PopApi.getInstance().reportCrashLog(this, LogUtil.getDeviceInfo(this),new StringBuffer("goole-login-onError:GoogleLoginApi2-account is null" ), "goole");
                }
            } catch (ApiException e) {
                // For example, a user cancel gives status code 12501. That produces the event
                // "googlesdkerror_12501_<loginSource>" and a toast reading
                // "<pop_error_code>:12501.The sign in was cancelled by the user.".
                ClickThrottle.lastClickTime = 0;
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                int err = e.getStatusCode();
                SDKApi.sdkDataAnalysisCustomEvents(this,"googlesdkerror_"+err+"_"+loginSource,"");
                LogUtil.showLog("GoogleLoginApi-signInResult:failed code=" + err+"--message:"+getErrorMessage(err));
                String msg = getString(R.string.pop_error_code)+":"+err+"."+getErrorMessage(err);
                // The toast is shown only while the app is in the foreground.
                if (!ActivityStateChecker.isAppInBackground(this)) {
                    runOnUiThread(new ToastRunnable(this, msg));
                }
                PopApi.getInstance().reportCrashLog(this, LogUtil.getDeviceInfo(this),new StringBuffer("goole2-login-onError:failed code=" + err+"--message:"+getErrorMessage(err) ), "google");
                // The activity finishes only on this error path.
                finish();
            }
        }
    }

    /**
     * super is not called. The activity logs a cancel event and finishes itself.
     */
    @Override
    public final void onBackPressed() {
        LoadingDialog.dismiss();
        SDKApi.sdkDataAnalysisCustomEvents(this,"googlesdkcancel_"+loginSource,"");
        finish();
    }

    /**
     * The lifecycle overrides from here to onStop only log and then delegate to super.
     */
    @Override
    public final void onDestroy() {
        LogUtil.showLog("GoogleLoginActivityApi-onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        LogUtil.showLog("GoogleLoginActivityApi-onPause");
        super.onPause();
    }

    @Override
    public final void onRestart() {
        LogUtil.showLog("GoogleLoginActivityApi-onRestart");
        super.onRestart();
    }

    @Override
    public final void onResume() {
        LogUtil.showLog("GoogleLoginActivityApi-onResume");
        super.onResume();
    }
    @Override
    public final void onStart() {
        LogUtil.showLog("GoogleLoginActivityApi-onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        LogUtil.showLog("GoogleLoginActivityApi-onStop");
        super.onStop();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        LogUtil.showLog(TextBuilder.start(" GoogleLoginActivityApi-event.getAction():").append(event.getAction()).toString());
        // A touch outside the window is treated as a cancel, the same way as a back press.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() ) {
            LoadingDialog.dismiss();
            SDKApi.sdkDataAnalysisCustomEvents(this,"googlesdkcancel_"+loginSource,"");
            finish();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a sign-in status code to a readable message. Any code not listed, such as 99, falls
     * through and is returned as its number in text, "99".
     */
    public static String getErrorMessage(int err) {
        if (err == -1) {// CommonStatusCodes.SUCCESS_CACHE
            return "The operation was successful, " +
                    "but was used the device's cache.";
        } else if (err == 4) {// CommonStatusCodes.SIGN_IN_REQUIRED
            return "The client attempted to connect to the service but the user is not signed in.";
        } else if (err == 5) {// CommonStatusCodes.INVALID_ACCOUNT
            return "The client attempted to connect to the service with an invalid account name specified.";
        } else if (err == 6) {// CommonStatusCodes.RESOLUTION_REQUIRED
            return "Completing the operation requires some form of resolution.";
        } else if (err == 7) {// CommonStatusCodes.NETWORK_ERROR
            return "A network error occurred. Retrying should resolve the problem.";
        } else if (err == 8) {// CommonStatusCodes.INTERNAL_ERROR
            return "An internal error occurred. Retrying should resolve the problem.";
        } else if (err == 10) {// CommonStatusCodes.DEVELOPER_ERROR
            return "The application is misconfigured.";
        } else if (err == 13) {// CommonStatusCodes.ERROR
            return "The operation failed with no more detailed information.";
        } else if (err == 14) {// CommonStatusCodes.INTERRUPTED
            return "A blocking call was interrupted while waiting and did not run to completion.";
        } else if (err == 15) {// CommonStatusCodes.TIMEOUT
            return "Timed out while awaiting the result.";
        } else if (err == 16) {// CommonStatusCodes.CANCELED
            return "The result was canceled either due to client disconnect.";
        } else if (err == 17) {// CommonStatusCodes.API_NOT_CONNECTED
            return "The client attempted to call a method from an API that failed to connect.";
        } else if (err == 19) {// CommonStatusCodes.REMOTE_EXCEPTION
            return "There was a non-DeadObjectException RemoteException while calling a connected service.";
        } else if (err == 20) {// CommonStatusCodes.CONNECTION_SUSPENDED_DURING_CALL
            return "The connection was suspended while the call was in-flight.";
        } else if (err == 21) {// CommonStatusCodes.RECONNECTION_TIMED_OUT_DURING_UPDATE
            return "The connection timed-out while waiting for Google Play services to update.";
        } else if (err == 22) {// CommonStatusCodes.RECONNECTION_TIMED_OUT
            return "The connection timed-out while attempting to re-connect.";
        } else if (err == 12500) {// SIGN_IN_FAILED
            return "The sign in attempt didn't succeed with the current account,Switching to another account login.";
        } else if (err == 12501) {// SIGN_IN_CANCELLED
            return "The sign in was cancelled by the user.";
        } else if (err == 12502) {//SIGN_IN_CURRENTLY_IN_PROGRESS
            return "Please try again later.";
        }
        return err+"";
    }
}
