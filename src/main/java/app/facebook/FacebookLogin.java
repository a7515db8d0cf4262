/*
 * Drives Facebook login. init registers the login and share callbacks on one CallbackManager.
 * login either opens the SDK login UI or reuses a cached token. handleAccessToken then fetches the
 * friend list, the pending app requests and the profile with the business token.
 * requestBusinessToken saves the profile fields in preferences and then either hands an
 * AccountSession to the LoginListener or forwards the token to PopApi for a third-party login.
 * init must run with an Activity before login, and the host must route onActivityResult here,
 * because every SDK result arrives through callbackManager.
 */
package app.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.bean.AccountSession;
import com.sdk.listener.LoginListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import app.pay.ClickThrottle;
import app.pay.LogUtil;
import app.pay.ActivityStateChecker;
import app.pay.PrefsHelper;
import app.pay.ToastUtil.ToastRunnable;
import app.pay.ToastUtil;

import analytics.PopApi;

import org.json.JSONObject;

/**
 * Holds Facebook login state in static fields shared across the process. Each login sets the flags
 * that the callbacks registered in init read later, so only one flow should be active at a
 * time.
 */
public final class FacebookLogin {

    /**
     * Created lazily in loginWithPermissions, which sets the audience and behavior on it.
     */
    public static LoginManager loginManager;

    /**
     * Null until init runs. The login, share, game request and friend finder dialogs all register
     * on this one instance.
     */
    public static CallbackManager callbackManager;

    /**
     * Replaced on each login call. It receives an AccountSession in user-info mode, null on cancel
     * or error in that mode, or it is passed to PopApi.loginWithThirdParty otherwise.
     */
    public static LoginListener loginListener;

    /** 为 true 时登录完成后直接把用户信息回调给 loginListener。 */
    public static boolean getFBUserInfoFlag;

    /** 登录成功后打开游戏请求（召回邀请）对话框。 */
    public static boolean gameRequestPending;

    /** 登录成功后打开好友查找对话框。 */
    public static boolean friendFinderPending;

    /**
     * Bind flag from login. It is appended to every analytics event name (for example
     * "fbloginstart_1") and forwarded to PopApi.loginWithThirdParty.
     */
    public static int isFBBind;

    /**
     * Audience and behavior applied to the login manager before each SDK login started by
     * loginWithPermissions.
     */
    public static final class LoginDefaults {
        public static DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        public static LoginBehavior loginBehavior;

        static {
            loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
        }
    }

    /**
     * context must be an Activity. It is cast for the cancel toast and for the share dialog at the
     * end, so a plain Context throws ClassCastException there.
     */
    public static void init(final Context context) {
        LogUtil.showLog("Facebook");
        try {
            // The package name comes from the "fbapp_pack" preference; if that package is missing,
            // the exception is logged and reported, and setup continues.
            for (Signature appSignature : context.getPackageManager().getPackageInfo(PrefsHelper.getString(context, "fbapp_pack"), PackageManager.GET_SIGNATURES).signatures) {
                // Each signing certificate's SHA digest is Base64-encoded and only logged; nothing
                // else uses it.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(appSignature.toByteArray());
                LogUtil.showLog("Facebook-KeyHash:" + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.showLog("Facebook-init-NoSuchAlgorithmException:" + e.getMessage());
            PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-init-NoSuchAlgorithmException:" + e.getMessage()), "FB");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.showLog("Facebook-init-NameNotFoundException:" + e.getMessage());
            PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-init-NameNotFoundException:" + e.getMessage()), "FB");
        }
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        callbackManager = CallbackManager.Factory.create();
        // The login callback is registered with the newly created callbackManager, so it fires
        // only when onActivityResult forwards the login result to that instance.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onCancel() {
                SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkcancel_" + FacebookLogin.isFBBind, "");
                String message = context.getString(R.string.facebook_login_cancel);
                // The cancel toast is shown only while the app is in the foreground.
                if (!ActivityStateChecker.isAppInBackground(context)) {
                    ((Activity) context).runOnUiThread(new ToastRunnable(context, message));
                }
                LogUtil.showLog("facebookLogin-onCancel");
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-cancel:"), "FB");
                // With a pending game request or friend finder, the cancel becomes a code-4
                // failure through notifyFailed. Otherwise the listener gets null, but only in
                // user-info mode (login flag 2).
                if (FacebookLogin.gameRequestPending) {
                    GameRequestHelper.notifyFailed("facebook login cancel");
                } else if (FacebookLogin.friendFinderPending) {
                    GameRequestHelper.notifyFailed("facebook login cancel");
                } else if (FacebookLogin.loginListener != null && FacebookLogin.getFBUserInfoFlag) {
                    FacebookLogin.loginListener.onLoginFinished(null);
                }
            }

            public void onError(FacebookException facebookException) {
                SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkerror_" + FacebookLogin.isFBBind, "");
                LogUtil.showLog("facebookLogin-onError-exception:" + facebookException);
                ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + facebookException);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-onError:" + facebookException), "FB");
                // Resets ClickThrottle.lastClickTime, as login also does on both of its paths.
                ClickThrottle.lastClickTime = 0;
                if (FacebookLogin.gameRequestPending) {
                    GameRequestHelper.notifyFailed("facebook login fail:" + facebookException);
                } else if (FacebookLogin.friendFinderPending) {
                    GameRequestHelper.notifyFailed("facebook login fail:" + facebookException);
                } else if (FacebookLogin.loginListener != null && FacebookLogin.getFBUserInfoFlag) {
                    FacebookLogin.loginListener.onLoginFinished(null);
                }
            }

            public void onSuccess(LoginResult loginResult) {
                SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkuidsuccess_" + FacebookLogin.isFBBind, "");
                AccessToken accessToken = loginResult.getAccessToken();
                String userId = accessToken.getUserId();
                // The user id saved here is what FriendFinderCallback later returns as its success
                // result.
                PrefsHelper.putString(context, "fbUserId", userId);
                LogUtil.showLog("facebook uid:" + userId);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-uid:" + userId), "FB");
                // The pending dialog opens, and handleAccessToken still runs afterwards, so the
                // profile request is sent as well.
                if (FacebookLogin.gameRequestPending) {
                    GameRequestHelper.sendGameRequest((Activity) context);
                } else if (FacebookLogin.friendFinderPending) {
                    showFriendFinder((Activity) context);
                }
                FacebookLogin.handleAccessToken(accessToken, userId, context);
            }
        });
        // The share dialog is stored in FacebookShareHelper and reports through the same
        // callbackManager.
        Activity activity = (Activity) context;
        (FacebookShareHelper.shareDialog = new ShareDialog(activity)).registerCallback(callbackManager, new ShareCallback(activity));
    }

    /** Opens the friend finder; its result goes to FriendFinderCallback. */
    public static void showFriendFinder(Activity activity) {
        // The dialog's result arrives only if onActivityResult forwards it to callbackManager.
        FriendFinderDialog friendFinderDialog = new FriendFinderDialog(activity);
        friendFinderDialog.registerCallback(FacebookLogin.callbackManager, new FriendFinderCallback(activity));
        friendFinderDialog.show();
    }

    /**
     * Requests the /me profile fields, saves them and finishes the login. A blank business token
     * is counted, toasted and reported, but the flow still continues with the blank value.
     */
    public static void requestBusinessToken(final AccessToken accessToken, final String userId, final Context context) {
        SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokenstart_" + isFBBind, "");
        GraphRequest newMeRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                LogUtil.showLog("Facebook-GraphRequest-onCompleted-response:" + graphResponse);
                SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokenend_" + FacebookLogin.isFBBind, "");
                // Null when the request failed. The else branch then shows "code:2" and reports
                // the response, and the listener is never called.
                JSONObject responseJson = graphResponse.getJSONObject();
                if (responseJson != null) {
                    String tokenForBusiness = responseJson.optString("token_for_business");
                    if (LogUtil.isBlank(tokenForBusiness)) {
                        SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokennull_" + FacebookLogin.isFBBind, "");
                        ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + graphResponse);
                        PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-onError2:" + graphResponse), "FB");
                    } else {
                        SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokensuccess_" + FacebookLogin.isFBBind, "");
                    }
                    String email = responseJson.optString("email");
                    String name = responseJson.optString("name");
                    String picture = responseJson.optString("picture");
                    String pictureUrl = "";
                    if (!LogUtil.isBlank(picture)) {
                        try {
                            // picture is a nested object and the URL is read from
                            // picture.data.url, so {"data":{"url":"u"}} yields "u". A parse error
                            // leaves pictureUrl empty and only shows a toast.
                            pictureUrl = new JSONObject(new JSONObject(picture).optString("data")).optString("url");
                        } catch (Exception e) {
                            ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + e.getMessage());
                        }
                    }
                    PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-token_for_business:" + tokenForBusiness + "-----email:" + email + "-----name:" + name + "---picture:" + picture + "----pictureUrl:" + pictureUrl), "FB");
                    // These preferences are overwritten on every profile response, including with
                    // blank values.
                    PrefsHelper.putString(context, "fbUserBusinessId", tokenForBusiness);
                    PrefsHelper.putString(context, "fbUserName", name);
                    PrefsHelper.putString(context, "fbPictureUrl", pictureUrl);
                    PrefsHelper.putString(context, "fbEmail", email);
                    LogUtil.showLog("Facebook-GraphRequest-onCompleted-x:" + tokenForBusiness + "-----loginListener:" + FacebookLogin.loginListener + "------getFBUserInfoFlag:" + FacebookLogin.getFBUserInfoFlag + "isFBBind:" + FacebookLogin.isFBBind);
                    if (FacebookLogin.loginListener != null) {
                        // In user-info mode the listener receives an AccountSession built from the
                        // profile, the stored inviter id and any cached friend list. Otherwise the
                        // business token and email go to PopApi.loginWithThirdParty with type 12
                        // and the bind flag.
                        if (FacebookLogin.getFBUserInfoFlag) {
                            AccountSession accountSession = new AccountSession();
                            accountSession.setFbName(name);
                            accountSession.setFbUerId(userId);
                            accountSession.getFbUserBusinessId(tokenForBusiness);
                            accountSession.setFbPhoto(pictureUrl);
                            accountSession.setFbUserInviteId(PrefsHelper.getString(context, "facebookUserInvite"));
                            String friendsInfo = PrefsHelper.getString(context, "getFacebookFriendsUserInfo");
                            // The friend list is attached only when the cached string is
                            // non-blank.
                            if (!LogUtil.isBlank(friendsInfo)) {
                                accountSession.setFbUserFriend(LogUtil.parseJsonArray(friendsInfo));
                            }
                            FacebookLogin.loginListener.onLoginFinished(accountSession);
                        } else {
                            PopApi.getInstance().loginWithThirdParty(context, 12, tokenForBusiness, email, FacebookLogin.isFBBind, FacebookLogin.loginListener);
                        }
                    } else {
                        // With no listener nobody is notified; the profile is already saved and
                        // only a "code:3" toast is shown.
                        ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + "code:3");
                    }
                } else {
                    ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + "code:2" + graphResponse);
                    SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokenerror_" + FacebookLogin.isFBBind, "");
                    PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-onError:" + graphResponse), "FB");
                }
            }
        });
        Bundle bundle = new Bundle();
        // Limits the /me response to these five fields, which the callback above reads.
        bundle.putString("fields", "id,name,token_for_business,email,picture");
        newMeRequest.setParameters(bundle);
        newMeRequest.executeAsync();
    }

    /**
     * Call this from the host Activity's onActivityResult. Results are dropped until init
     * has created callbackManager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.showLog("FaceBook-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode + "-----data:" + intent);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * flag 1 clears the cached token and profile so the SDK login UI opens. flag 2 selects
     * user-info mode, where results go straight to loginListener. Any other value keeps a cached
     * token and ends in the PopApi login. Both pending dialog flags are cleared before the login
     * starts.
     */
    public static void login(final Context context, int flag, final int isBind, LoginListener listener) {
        SDKApi.sdkDataAnalysisCustomEvents(context, "fbloginstart_" + isBind, "");
        isFBBind = isBind;
        LogUtil.showLog("FaceBook-login-LoginListener:" + listener + "-----flag:" + flag + "-----isBind:" + isBind);
        loginListener = listener;
        if (flag == 1) {
            // Clearing the token here makes currentAccessToken null below, which sends this call
            // into the login UI branch.
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
            getFBUserInfoFlag = false;
        } else if (flag == 2) {
            getFBUserInfoFlag = true;
        } else {
            getFBUserInfoFlag = false;
        }
        gameRequestPending = false;
        friendFinderPending = false;
        final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        LogUtil.showLog("FaceBook-login-accessToken:" + currentAccessToken);
        // Without a cached token the SDK login UI opens, and its result arrives through the
        // callback from init. With a cached token, that token is reused and no UI is
        // shown.
        if (currentAccessToken == null) {
            LogUtil.showLog("FaceBook-login--accessToken == null");
            ClickThrottle.lastClickTime = 0;
            loginWithPermissions((Activity) context, isBind);
            return;
        }
        String userId = currentAccessToken.getUserId();
        analytics.LogUtil.logPair("facebook-uid:", userId);
        ClickThrottle.lastClickTime = 0;
        handleAccessToken(currentAccessToken, userId, context);
    }

    /**
     * Requests the email and user_friends read permissions. With a null activity only the manager
     * settings are applied, no login starts and no callback fires.
     */
    public static void loginWithPermissions(Activity activity, int bindFlag) {
        if (bindFlag == 1) {
            isFBBind = 1;
        }
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        loginManager.setDefaultAudience(LoginDefaults.defaultAudience);
        loginManager.setLoginBehavior(LoginDefaults.loginBehavior);
        if (activity != null) {
            SDKApi.sdkDataAnalysisCustomEvents(activity, "fbsdkstart_" + bindFlag, "");
            // LoginManager.getInstance() returns the same singleton held in loginManager, so the
            // settings above apply to this login.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(new String[]{"email", "user_friends"}));
        }
    }

    /**
     * Starts up to three asynchronous requests from one token: the friend list, the pending app
     * requests and the profile. In user-info mode the profile request waits 2000 ms, so the
     * app-request response, which stores "facebookUserInvite", usually lands before
     * requestBusinessToken reads it. Nothing guarantees that order.
     */
    public static void handleAccessToken(final AccessToken accessToken, final String userId, final Context context) {
        Activity activity = (Activity) context;
        FacebookFriendsHelper.fetchFriends(activity, accessToken, null);
        GraphRequest graphRequest = new GraphRequest(accessToken, "/me/apprequests", null, HttpMethod.GET, new AppRequestsCallback(activity));
        graphRequest.executeAsync();
        if (getFBUserInfoFlag) {
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FacebookLogin.requestBusinessToken(accessToken, userId, context);
                }
            }, 2000);
        } else {
            requestBusinessToken(accessToken, userId, context);
        }
    }
}
