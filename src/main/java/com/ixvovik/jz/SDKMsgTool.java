/*
 * Takes the game's JSON messages, checks their fields and sends each "func" to the SDK, Google
 * Pay, IronSource ads, Facebook or local UI. msgHandler stores the player and moves the work to
 * the UI thread. dispatch parses the message and handle switches on func, and the field readers
 * throw FieldException, which dispatch turns into a CODE_BAD_FIELD answer. Calls that finish later
 * answer through listeners from loginAnswer, facebookAnswer and adAnswer, which keep func so the
 * answer names the request. Shared state lives in static fields here and in FacebookLogin,
 * GameRequestHelper, AdState, GooglePay and PopApi, so a new request of one kind replaces the
 * listener of the one before.
 */
package com.ixvovik.jz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.hitalk.cdk.HitalkHwOpenSDK;
import com.ironsource.mediationsdk.IronSource;
import com.sdk.api.SDKApi;
import com.sdk.bean.AccountSession;
import com.sdk.listener.ADListener;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LogListener;
import com.sdk.listener.LoginListener;
import com.sdk.listener.PopIntergratedListener;

import java.util.ArrayList;
import java.util.List;

import analytics.PopApi;
import app.facebook.FacebookLogin;
import app.facebook.FacebookShareHelper;
import app.facebook.GameRequestHelper;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.rewarded.AdState;
import app.store.GooglePay;
import notification.NotificationHelper;
import ui.popup.MarqueePopupDialog;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the game and the SDK. The game sends JSON {"func": ..., ...} on
 * "sendToNative"; every answer goes back on "sendToJS" as {"func": <same>, "code": <0 ok, else an
 * error code>, ...}.
 */
public final class SDKMsgTool {
    /** Answer codes: done; cancelled or failed; and the protocol errors. */
    public static final int CODE_OK = 0;
    /**
     * Also replaces a listener's failure code of 0 in pay and ad answers, so a failure never reads
     * as ok.
     */
    public static final int CODE_FAIL = 1;
    /**
     * Used when the message is not JSON or has no "func"; that answer carries an empty func.
     */
    public static final int CODE_BAD_JSON = -1;
    public static final int CODE_UNKNOWN_FUNC = -2;
    /**
     * dispatch sends this when a field reader throws; msg names the field, for example "missing
     * roleId".
     */
    public static final int CODE_BAD_FIELD = -3;

    /**
     * Set by every msgHandler call; send reads it, so it must be set before any answer can go out.
     */
    public static EgretNativeAndroid nativeAndroid;
    public static Context context;
    /** Set once the player reports "running". */
    public static boolean isState;
    /** Set once SDKApi.sdkInit has finished. */
    public static boolean sdkInit;

    /** Tracks the Adjust event with this token; name only names it in the log. */
    public static void adjustUploadS(String name, String token) {
        LogUtil.showLog("adjustUploadS-name:" + name + "----token:" + token);
        Adjust.trackEvent(new AdjustEvent(token));
    }

    /**
     * Starts the SDK. The game hears "init" once both the SDK and the player are ready, whichever
     * is last. A game opened again in the same process starts with none of the earlier game's
     * flags or pay listener.
     */
    public static void initSdk(Activity activity) {
        // Reset first: the sdkInit callback checks isState, so a flag left over from an earlier
        // game would send init before the new player runs.
        isState = false;
        sdkInit = false;
        GooglePay.payListener = null;
        // If isState is still false when this callback runs, init is not sent from here.
        SDKApi.sdkInit(activity, ComConst.GAME_ID, ComConst.APP_ID, ComConst.ADJUST_TOKEN, new Runnable() {
            @Override
            public void run() {
                sdkInit = true;
                if (isState) {
                    InitHandler();
                }
            }
        });
    }

    public static void InitHandler() {
        // The init answer has only func and code, with code 0.
        send(answer("init", CODE_OK));
    }

    /**
     * Handles one message of the game on the UI thread.
     */
    public static void msgHandler(final String message, final Activity activity, EgretNativeAndroid player) {
        // Stored before the hop to the UI thread, so every answer, later listener callbacks
        // included, goes to the latest player.
        nativeAndroid = player;
        // Parsing and handling run on the UI thread, since the handlers open dialogs and SDK
        // screens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(message, activity);
            }
        });
    }

    private static void dispatch(String message, Activity activity) {
        JSONObject msg;
        String func;
        try {
            msg = new JSONObject(message);
            func = msg.getString("func");
        } catch (JSONException e) {
            // Answers with the parser's message, for example for text that is not a JSON object.
            send(answer("", CODE_BAD_JSON).putOpt("msg", "bad message: " + e.getMessage()));
            return;
        }
        // Only FieldException becomes an answer here; other runtime exceptions from handle are not
        // caught.
        try {
            handle(func, msg, activity);
        } catch (FieldException e) {
            send(answer(func, CODE_BAD_FIELD).putOpt("msg", e.getMessage()));
        }
    }

    private static void handle(final String func, JSONObject msg, Activity activity) {
        // Each case answers at once or leaves the answer to a listener. A case that throws answers
        // nothing itself, because dispatch sends the error.
        switch (func) {
            case "login":
                SDKApi.sdkLogin(activity, 0, loginAnswer(func));
                break;
            case "userCenter":
                // Uses PopApi's pending login listener rather than one tied to func, so the game
                // only learns that the screen opened.
                SDKApi.sdkShowInterface(activity, 0, PopApi.pendingLoginListener);
                send(answer(func, CODE_OK));
                break;
            case "service":
                SDKApi.sdkOpenSDKKefu(activity);
                send(answer(func, CODE_OK));
                break;
            case "role": {
                // serverId and roleId are required; roleName and roleLevel may be empty strings.
                String serverId = required(msg, "serverId");
                String roleId = required(msg, "roleId");
                String roleName = msg.optString("roleName");
                String roleLevel = msg.optString("roleLevel");
                int vip = intField(msg, "vip", 0);
                PrefsHelper.putString(activity, "userOnlineServerId", serverId);
                PrefsHelper.putString(activity, "userOnlineRoleId", roleId);
                PrefsHelper.putInt(activity, "roleVIP", vip);
                // vip goes to the report as text, so 3 becomes "3".
                PopApi.getInstance().reportRoleOnline(activity, serverId, roleId, roleName, roleLevel, String.valueOf(vip));
                send(answer(func, CODE_OK));
                break;
            }
            case "pay": {
                // The default of -1 makes an absent payId fail the check below, as any negative
                // value does.
                int payId = intField(msg, "payId", -1);
                if (payId < 0) {
                    throw new FieldException("bad payId");
                }
                String productId = required(msg, "productId");
                // amount is required and numeric, given as 4.99 or "4.99", and is narrowed to
                // float.
                float amount = (float) doubleField(msg, "amount");
                // Set before the order starts. Only onPayError is overridden, so this listener
                // answers only failures.
                GooglePay.payListener = new LogListener() {
                    @Override
                    public void onPayError(int code, String errorMsg) {
                        send(answer(func, code == CODE_OK ? CODE_FAIL : code).putOpt("msg", errorMsg));
                    }
                };
                PopApi.getInstance().initPayOrder(activity, payId, productId, msg.optString("productName"),
                        msg.optString("price"), msg.optString("extra1"), msg.optString("extra2"), amount);
                break;
            }
            case "showAd": {
                // The ad callbacks read AdState; rewarded is cleared so a reward from an earlier
                // ad does not carry over.
                AdState.adUnitId = required(msg, "adUnitId");
                AdState.placementName = msg.optString("placement");
                AdState.rewarded = false;
                AdState.listener = adAnswer(func);
                // No answer here. adAnswer sends one answer per show, reward, close, click or
                // error event, so one showAd can get several answers.
                IronSource.showRewardedVideo(AdState.placementName);
                break;
            }
            case "fbUserInfo":
                // FacebookLogin.init runs before each Facebook case, so its dialogs and callbacks
                // exist before use.
                FacebookLogin.init(activity);
                FacebookLogin.login(activity, 2, 0, loginAnswer(func));
                break;
            case "fbInvite": {
                FacebookLogin.init(activity);
                GameRequestHelper.title = msg.optString("title");
                GameRequestHelper.message = msg.optString("message");
                GameRequestHelper.recipientId = msg.optString("to");
                // recipients may be a JSON array or a comma-separated string; "to" is kept apart
                // as a single id.
                GameRequestHelper.recipients = stringList(msg.opt("recipients"));
                GameRequestHelper.listener = facebookAnswer(func);
                // With no Facebook token the invite waits on facebookLoginFirst; with one it is
                // sent at once.
                if (AccessToken.getCurrentAccessToken() == null) {
                    facebookLoginFirst(activity, true);
                } else {
                    GameRequestHelper.sendGameRequest(activity);
                }
                break;
            }
            case "fbFriends": {
                FacebookLogin.init(activity);
                GameRequestHelper.listener = facebookAnswer(func);
                if (AccessToken.getCurrentAccessToken() == null) {
                    facebookLoginFirst(activity, false);
                } else {
                    FacebookLogin.showFriendFinder(activity);
                }
                break;
            }
            case "fbShare":
                FacebookLogin.init(activity);
                // ShareCallback reports through PopApi.facebookListener. It is set before share,
                // which answers at once when the link is blank.
                PopApi.facebookListener = facebookAnswer(func);
                FacebookShareHelper.share(msg.optString("link"));
                break;
            case "reward":
                // rewardCheck gets an empty listener, so the ok sent below only means the check
                // was started.
                LogUtil.rewardCheck(activity, new PopIntergratedListener() {
                });
                send(answer(func, CODE_OK));
                break;
            case "event":
                // name is required; value may be empty.
                SDKApi.sdkDataAnalysisCustomEvents(activity, required(msg, "name"), msg.optString("value"));
                send(answer(func, CODE_OK));
                break;
            case "adjust":
                // token is required; name only labels the log line.
                adjustUploadS(msg.optString("name"), required(msg, "token"));
                send(answer(func, CODE_OK));
                break;
            case "marquee": {
                String text = required(msg, "text");
                String color = msg.optString("color", "#FFFFFF");
                int speed = intField(msg, "speed", 10);
                if (speed <= 0) {
                    throw new FieldException("bad speed");
                }
                try {
                    // Parsed only to reject bad colors such as "#zz"; the dialog gets the string
                    // as the game sent it.
                    Color.parseColor(color);
                } catch (IllegalArgumentException e) {
                    throw new FieldException("bad color");
                }
                // One at a time: the dialog clears the flag when it closes.
                if (PrefsHelper.getBoolean(activity, "isPopGameCarouselGap")) {
                    send(answer(func, CODE_FAIL).putOpt("msg", "a marquee is showing"));
                    break;
                }
                // Set before show, so a second marquee that arrives before this one closes is
                // refused.
                PrefsHelper.putBoolean(activity, "isPopGameCarouselGap", true);
                MarqueePopupDialog dialog = new MarqueePopupDialog(activity);
                dialog.text = text;
                dialog.textColor = color;
                dialog.speed = speed;
                dialog.show();
                send(answer(func, CODE_OK));
                break;
            }
            case "notification":
                NotificationHelper.openNotificationSettings(activity);
                send(answer(func, CODE_OK));
                break;
            case "exit":
                // The answer goes out before exit finishes the activity the player runs in.
                send(answer(func, CODE_OK));
                HitalkHwOpenSDK.getInstance().exit(activity);
                break;
            default:
                send(answer(func, CODE_UNKNOWN_FUNC).putOpt("msg", "unknown func"));
                break;
        }
    }

    /**
     * A Facebook login before an invite (gameRequest true) or the friend finder; its success opens
     * the pending dialog. It runs in user-info mode, so it makes no server login. The flags are
     * set before the login starts, since its answer may come at once.
     */
    private static void facebookLoginFirst(Activity activity, boolean gameRequest) {
        FacebookLogin.isFBBind = 0;
        FacebookLogin.getFBUserInfoFlag = true;
        // This listener only logs; the game's answer comes from the dialog that opens after the
        // login.
        FacebookLogin.loginListener = new LoginListener() {
            @Override
            public void onLoginFinished(AccountSession session) {
                LogUtil.showLog("SDKMsgTool-facebook login before the dialog:" + (session != null));
            }
        };
        // Exactly one of the two flags is set, and it chooses which dialog opens after the login.
        FacebookLogin.gameRequestPending = gameRequest;
        FacebookLogin.friendFinderPending = !gameRequest;
        FacebookLogin.loginWithPermissions(activity, 0);
    }

    private static LoginListener loginAnswer(final String func) {
        return new LoginListener() {
            @Override
            public void onLoginFinished(AccountSession session) {
                // A null session is answered as "cancel", whatever ended the login.
                if (session == null) {
                    send(answer(func, CODE_FAIL).putOpt("msg", "cancel"));
                    return;
                }
                // Each session value is copied under its own key. putOpt skips null values, so an
                // absent value is left out of the answer rather than sent as null.
                Answer json = answer(func, CODE_OK);
                json.putOpt("gameAccount", session.getGameAccount());
                json.putOpt("accessToken", session.getAccessToken());
                json.putOpt("refreshToken", session.getRefreshToken());
                json.putOpt("expiresIn", session.getExpiresIn());
                json.putOpt("status", session.getStatus());
                json.putOpt("statusmsg", session.getStatusmsg());
                json.putOpt("userEmail", session.getUserEmail());
                json.putOpt("area", session.getArea());
                json.putOpt("androidId", session.getAndroidId());
                json.putOpt("userChan", session.getUserChan());
                json.putOpt("adNetwork", session.getAdNetwork());
                json.putOpt("adCampaign", session.getAdCampaign());
                json.putOpt("adAdgroup", session.getAdAdgroup());
                json.putOpt("adCreative", session.getAdCreative());
                json.putOpt("fcmAccess", session.isFcmAccess());
                json.putOpt("boundAccountList", session.getBoundAccountList());
                json.putOpt("fbUserId", session.getFbUerId());
                json.putOpt("fbName", session.getFbName());
                json.putOpt("fbPhoto", session.getFbPhoto());
                json.putOpt("fbUserBusinessId", session.getFbUserBusinessId());
                json.putOpt("fbUserInviteId", session.getFbUserInviteId());
                json.putOpt("fbUserFriend", session.getFbUserFriend());
                send(json);
            }
        };
    }

    private static FacebookListener facebookAnswer(final String func) {
        return new FacebookListener() {
            @Override
            public void onFailed(int code, String failMsg) {
                // The code is dropped; every Facebook failure answers CODE_FAIL with its message.
                send(answer(func, CODE_FAIL).putOpt("msg", failMsg));
            }

            @Override
            public void onSuccess(int code, List<String> ids, String inviteId) {
                // ids becomes a JSON array. For example, a share answers ids holding the stored
                // fbUserId, and inviteId holding the post id or "".
                send(answer(func, CODE_OK).putOpt("ids", ids == null ? null : new JSONArray(ids))
                        .putOpt("inviteId", inviteId));
            }
        };
    }

    private static ADListener adAnswer(final String func) {
        return new ADListener() {
            @Override
            public void onReward() {
                send(answer(func, CODE_OK).putOpt("event", "reward"));
            }

            @Override
            public void onShowError(int code, String errorMsg) {
                // An error code of 0 becomes CODE_FAIL so it does not read as success.
                send(answer(func, code == CODE_OK ? CODE_FAIL : code).putOpt("event", "error").putOpt("msg", errorMsg));
            }

            @Override
            public void onADShow() {
                send(answer(func, CODE_OK).putOpt("event", "show"));
            }

            @Override
            public void onADClose(int rewarded) {
                // rewarded is sent as the int the ad SDK gave.
                send(answer(func, CODE_OK).putOpt("event", "close").putOpt("rewarded", rewarded));
            }

            @Override
            public void onADClick() {
                send(answer(func, CODE_OK).putOpt("event", "click"));
            }
        };
    }

    /** A fresh answer {"func":func,"code":code}; putOpt adds the other fields. */
    private static Answer answer(String func, int code) {
        // Built as Answer so every putOpt in a chain returns the same object and cannot throw.
        Answer json = new Answer();
        json.putOpt("func", func);
        json.putOpt("code", code);
        return json;
    }

    private static void send(JSONObject json) {
        LogUtil.showLog("SDKMsgTool-sendToJS:" + json);
        // The whole answer goes out as one JSON string; the log line prints the same text first.
        nativeAndroid.callExternalInterface("sendToJS", json.toString());
    }

    private static String required(JSONObject msg, String name) {
        // optString gives "" for an absent key, so a missing field fails the same check as a blank
        // one.
        String value = msg.optString(name);
        if (LogUtil.isBlank(value)) {
            throw new FieldException("missing " + name);
        }
        return value;
    }

    /** An int field, given as a number or a numeric string; def when absent. */
    private static int intField(JSONObject msg, String name, int def) {
        // A field that is present but not an int, such as 1.5, throws instead of falling back to
        // def; 7 and "7" both give 7.
        if (!msg.has(name)) {
            return def;
        }
        try {
            return Integer.parseInt(msg.optString(name).trim());
        } catch (NumberFormatException e) {
            throw new FieldException("bad " + name);
        }
    }

    private static double doubleField(JSONObject msg, String name) {
        try {
            // An absent, blank or non-numeric field throws; " 2.5 " is trimmed and gives 2.5.
            return Double.parseDouble(required(msg, name).trim());
        } catch (NumberFormatException e) {
            throw new FieldException("bad " + name);
        }
    }

    /** A JSON array of ids, or one comma-separated string. */
    private static List<String> stringList(Object value) {
        List<String> list = new ArrayList<>();
        // Array entries are kept as they are; string entries are trimmed. In both forms blank ids
        // are skipped, so "a,,b" gives [a, b].
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i);
                if (!LogUtil.isBlank(id)) {
                    list.add(id);
                }
            }
        } else if (value instanceof String) {
            for (String id : ((String) value).split(",")) {
                if (!LogUtil.isBlank(id)) {
                    list.add(id.trim());
                }
            }
        }
        // Any other type, null or an absent field gives an empty list.
        return list;
    }

    /** A missing or malformed field of the game's message. */
    private static final class FieldException extends RuntimeException {
        /**
         * Unchecked, so the field readers can stop handle from any depth; only dispatch catches
         * it.
         */
        FieldException(String message) {
            super(message);
        }
    }

    /** A JSONObject whose putOpt neither throws nor breaks a call chain. */
    private static final class Answer extends JSONObject {
        @Override
        public Answer putOpt(String name, Object value) {
            try {
                super.putOpt(name, value);
            } catch (JSONException e) {
                LogUtil.showLog("SDKMsgTool-answer-" + name + ":" + e.getMessage());
            }
            return this;
        }
    }
}
