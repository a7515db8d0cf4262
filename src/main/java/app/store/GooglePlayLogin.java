/*
 * Logs the player in through Play Games: loginGooglePlay checks whether the player is signed in,
 * and if so fetches the current player, stores its id and name in preferences and calls
 * loginWithThirdParty with that id. When the check says no, loginType decides: 1 starts an
 * explicit sign-in through signInWithGames, whose result reaches onSignInResult and the same
 * player path, while any other value falls back to a device login through getDeviceUuid. Cancel
 * and failure listeners handle unsuccessful tasks, and the complete listeners then skip the device
 * login so it runs once. loginListener and loginType are static state read when tasks finish.
 */
package app.store;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.CurrentPlayerInfo;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.listener.LoginListener;

import analytics.ExceptionLogger;
import analytics.PopApi;

import app.pay.LogUtil;
import app.pay.ActivityStateChecker;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

/**
 * Google Play Games login.
 */
public final class GooglePlayLogin {
  /**
   * Passed to every login call made here, third-party and device alike; it is read when the tasks
   * finish, so it must be set before loginGooglePlay is called.
   */
  public static LoginListener loginListener;
  /**
   * Read when each task finishes: 1 makes a missing sign-in start an explicit sign-in and ends
   * failures in a toast, while any other value, including the default 0, turns them into a device
   * login through getDeviceUuid.
   */
  public static int loginType = 0;

  /**
   * Logs in with the current Play Games player, signing in first if needed.
   */
  public static void loginGooglePlay(Context context, int type) {
    // Analytics event names carry the caller's type, e.g. type 2 gives googleplaygamelogin_2; the
    // same suffix is added to every event below.
    SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygamelogin_" + type, "");
    String appPack = PrefsHelper.getString(context, "fbapp_pack");
    analytics.LogUtil.logPair("PlayGames-login-appPack:", appPack);
    // The context is cast to Activity here and in the player lookups, so passing any other Context
    // throws ClassCastException.
    GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient((Activity) context);
    gamesSignInClient.isAuthenticated().addOnCompleteListener(
            isAuthenticatedTask -> {
              // A failed check counts as not signed in, and getResult is reached only for a
              // successful task.
              boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                      isAuthenticatedTask.getResult().isAuthenticated());
              LogUtil.showLog("PlayGames-isAuthenticated:" + isAuthenticated);
              if (isAuthenticated) {
                PlayersClient playersClient = PlayGames.getPlayersClient((Activity) context);
                playersClient.getCurrentPlayer().addOnCompleteListener(task -> {
                  if (!task.isSuccessful()) {
                    loginWithoutPlayer(context, task.getException());
                    return;
                  }
                  CurrentPlayerInfo info = task.getResult().getCurrentPlayerInfo();

                  String playerId = task.getResult().getPlayerId();
                  String deviceName = task.getResult().getDisplayName();
                  String logInfo = "PlayGames-id:" + playerId + "-----info:" + info.toString() + "------name：" + deviceName + "-----icon:" + task.getResult().getIconImageUri();
                  LogUtil.showLog(logInfo);
                  PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("packname:" + appPack + "-----" + logInfo), "googleplaylogin");
                  // Id and name are saved under devicecode and devicecodename before the login
                  // call, and the id is what loginWithThirdParty receives, along with the fixed
                  // value 18 and the caller's type.
                  PrefsHelper.putString(context, "devicecode", playerId);
                  PrefsHelper.putString(context, "devicecodename", deviceName);
                  SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygameloginsuccess_" + type, "");
                  PopApi.getInstance().loginWithThirdParty(context, 18, playerId, "", type, loginListener);
                });
                // Runs as soon as the player request is sent, not when it completes, and only logs
                // the last signed-in account if there is one.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                LogUtil.showLog("PlayGames-account:" + account);
                if (account != null) {
                  LogUtil.showLog("PlayGames-account:" + account.getEmail());
                }
              } else {
                if (loginType == 1) {
                  signInWithGames(context, appPack, type, gamesSignInClient);
                } else if (isAuthenticatedTask.isSuccessful()) {
                  // A failed or cancelled check logs in from its own listener below.
                  PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
                }
                // Set whenever this check did not find a signed-in player; for loginType 1 that
                // happens before the explicit sign-in has any result, so it is set even when that
                // sign-in then succeeds.
                PrefsHelper.putBoolean(context, "googleplaynoaccountLogin", true);
              }
            }
    )
            .addOnCanceledListener(new OnCanceledListener() {
              // The complete listener above also runs for a cancelled check, with an unsuccessful
              // task: for loginType 1 it still starts a sign-in, otherwise it leaves the device
              // login to this listener.
              @Override
              public void onCanceled() {
                // The authentication check was cancelled.
                SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygamelogincancel_" + type, "");
                LogUtil.showLog("PlayGames-onCanceled");
                if (loginType == 1) {
                  ToastUtil.show(context, context.getString(R.string.google_play_login_cancel));
                } else {
                  PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
                }
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("packname:" + appPack + "-----cancel"), "googleplaylogin");
              }
            }).addOnFailureListener(
            new OnFailureListener() {
              // A failed check shows the exception message for loginType 1 and otherwise logs in
              // by device; in both cases the message and package name go to a crash log tagged
              // googleplaylogin.
              @Override
              public void onFailure(Exception error) {
                SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygameerror_" + type, "");
                ExceptionLogger.logException(error, new StringBuilder().append("PlayGames-onFail:"));
                if (loginType == 1) {
                  ToastUtil.show(context, context.getString(R.string.pop_error_code) + ":" + error.getMessage());
                } else {
                  PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
                }
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("packname:" + appPack + "-----error:" + error.getMessage()), "googleplaylogin");

              }
            }
    );
  }

  /**
   * Starts an explicit Play Games sign-in.
   */
  public static void signInWithGames(Context context, String appPack, int type, GamesSignInClient gamesSignInClient) {
    // The sign-in result always goes to onSignInResult, while a cancel or failure also reaches the
    // listeners below, which own the toast or device login for those cases.
    gamesSignInClient.signIn().addOnCompleteListener(
            task -> onSignInResult(context, appPack, type, task)
    )
            .addOnCanceledListener(new OnCanceledListener() {
              @Override
              public void onCanceled() {
                // The sign-in was cancelled.
                SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygameloginsigncancel_" + type, "");
                LogUtil.showLog("PlayGames-sign-onCanceled");
                if (loginType == 1) {
                  ToastUtil.show(context, context.getString(R.string.google_play_login_cancel));
                } else {
                  PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
                }
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("packname:" + appPack + "-sign-----cancel"), "googleplaylogin");

              }
            }).addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception error) {
                // Sign-in events use their own names, e.g. type 2 gives
                // googleplaygameloginsignerror_2, so they stay apart from the check's events.
                SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygameloginsignerror_" + type, "");
                ExceptionLogger.logException(error, new StringBuilder().append("PlayGames-sign-onFail:"));
                if (loginType == 1) {
                  ToastUtil.show(context, context.getString(R.string.pop_error_code) + " sign:" + error.getMessage());
                } else {
                  PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
                }
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("packname:" + appPack + "-sign-----error:" + error.getMessage()), "googleplaylogin");
              }
            }
    );


  }

  /**
   * Handles the explicit sign-in result the way loginGooglePlay handles the check: a signed-in
   * player is fetched, stored and logged in by player id, with sign-prefixed logs and events. For
   * loginType 1 a failed sign-in shows a fixed fail message; otherwise only a successful task that
   * still reports no sign-in leads to device login.
   */
  public static void onSignInResult(Context context, String appPack, int type, Task<AuthenticationResult> task) {
    boolean isAuthenticated = (task.isSuccessful() &&
            task.getResult().isAuthenticated());
    LogUtil.showLog("PlayGames-sign-isAuthenticated:" + isAuthenticated);
    if (isAuthenticated) {
      PlayersClient playersClient = PlayGames.getPlayersClient((Activity) context);
      playersClient.getCurrentPlayer().addOnCompleteListener(playertask -> {
        if (!playertask.isSuccessful()) {
          loginWithoutPlayer(context, playertask.getException());
          return;
        }
        CurrentPlayerInfo info = playertask.getResult().getCurrentPlayerInfo();

        String playerId = playertask.getResult().getPlayerId();
        String deviceName = playertask.getResult().getDisplayName();
        String logInfo = "PlayGames-sign-id:" + playerId + "-----info:" + info.toString() + "------name：" + playertask.getResult().getDisplayName() + "-----icon:" + playertask.getResult().getIconImageUri();
        LogUtil.showLog(logInfo);
        PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("packname:" + appPack + "-----" + logInfo), "googleplaylogin");

        PrefsHelper.putString(context, "devicecode", playerId);
        PrefsHelper.putString(context, "devicecodename", deviceName);
        SDKApi.sdkDataAnalysisCustomEvents(context, "googleplaygameloginsignsuccess_" + type, "");
        // auto login here
        PopApi.getInstance().loginWithThirdParty(context, 18, playerId, "", type, loginListener);
      });
      GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
      LogUtil.showLog("PlayGames-sign-account:" + account);
      if (account != null) {
        LogUtil.showLog("PlayGames-sign-account:" + account.getEmail());
      }
    } else {
      if (loginType == 1) {
        String msg = "fail";
        String result = context.getString(R.string.pop_error_code) + ":" + msg;
        // The message is posted through the Activity's runOnUiThread and dropped while
        // ActivityStateChecker reports the app in the background.
        if (!ActivityStateChecker.isAppInBackground(context)) {
          ((Activity) context).runOnUiThread(new ToastUtil.ToastRunnable(context, result));
        } 
      } else if (task.isSuccessful()) {
        // A failed or cancelled sign-in logs in from its own listener in signInWithGames.
        PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
      }
      // Set whenever the sign-in did not yield a signed-in player, including cancelled and failed
      // tasks.
      PrefsHelper.putBoolean(context, "googleplaynoaccountLogin", true);
    }
  }

  /**
   * The player could not be fetched: the Play Games button shows the error, the silent login
   * goes on with the device login, as the failure listeners do.
   */
  private static void loginWithoutPlayer(Context context, Exception error) {
    ExceptionLogger.logException(error, new StringBuilder().append("PlayGames-player-onFail:"));
    // Unlike the failure listeners, no analytics event or crash log is sent for this case.
    if (loginType == 1) {
      ToastUtil.show(context, context.getString(R.string.pop_error_code) + ":" + error.getMessage());
    } else {
      PopApi.getInstance().getDeviceUuid(context, Boolean.TRUE, loginListener);
    }
  }
}
