package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.hitalk.agcdk.R;
import com.hitalk.cdk.HitalkHwOpenSDK;
import com.sdk.bean.AccountSession;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LogListener;
import com.sdk.listener.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.PurchaseTracker;
import app.login.types.LoginTypeNames;
import app.pay.HttpTask;
import app.pay.LoadingDialog;
import app.pay.PayStorage;
import app.pay.PopMessages;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;
import floatview.RoundViewManager;

/**
 * The SDK's client of its server. Every request is a form POST (HttpTask) to baseUrl + path with
 * the stored access token; its answer arrives on the thread that sent it. It also keeps the login
 * state the SDK screens share.
 */
public final class PopApi {
    /** The SDK server, ending with "/" (setting "pop.server"). */
    public static String baseUrl = withSlash(System.getProperty("pop.server", "https://sdk-api.example/"));
    /** The sandbox switch (setting "pop.sandbox"): Adjust sandbox and the PaymentWall record flow. */
    public static boolean sandbox = Boolean.parseBoolean(System.getProperty("pop.sandbox", "false"));
    /** SDK screens that close once a login succeeds. */
    public static List<Activity> activities = new ArrayList<>();
    /** Receives the result of a Facebook share. */
    public static FacebookListener facebookListener;
    /** The listener of the game's last login request, handed to the logins of the float ball. */
    public static LoginListener pendingLoginListener;

    private static PopApi instance;

    /** Filled by AdvertisingIdTask. */
    public AdvertisingIdClient.Info advertisingInfo;

    private PopApi() {
    }

    public static synchronized PopApi getInstance() {
        if (instance == null) {
            instance = new PopApi();
        }
        return instance;
    }

    /**
     * The start-up work: the advertising id, the install report (once per install), the six
     * social activity settings, and the server's content: token refresh, game activation, FAQ,
     * news, ads, products and the replay of a stored order the server has not confirmed.
     */
    public void init(Activity activity) {
        new AdvertisingIdTask(this, activity).execute();
        Handler handler = new Handler(Looper.getMainLooper());
        if (!PrefsHelper.getBoolean(activity, "sdkinstallreported")) {
            PrefsHelper.putBoolean(activity, "sdkinstallreported", true);
            handler.post(new InstallTask(activity));
        }
        handler.post(new DgiftTask(activity));
        handler.post(new CommentTask(activity));
        handler.post(new VideoTask(activity));
        handler.post(new LikeTask(activity));
        handler.post(new ShareTask(activity));
        handler.post(new InviteTask(activity));

        String refreshToken = PrefsHelper.getString(activity, "refreshToken");
        if (!app.pay.LogUtil.isBlank(refreshToken)) {
            Map<String, Object> params = params(activity);
            params.put("refresh_token", refreshToken);
            post(activity, "user/refresh", params, new RefreshTokenCallback(activity));
        }
        Map<String, Object> params = params(activity);
        params.put("version", versionCode(activity));
        post(activity, "game/activate", params, new GameActivateCallback(activity));
        post(activity, "faq/list", params(activity), new SearchFaqCallback(activity));
        post(activity, "news/list", params(activity), new SearchPopNewsCallback(activity));
        post(activity, "ads/list", params(activity), new AdsDataCallback(activity));
        post(activity, "pay/products", params(activity), new PaySelectProductCallback(activity));

        // One stored order a start; its records go after the server's answer, so the next start
        // sends the next one.
        Map<String, String> order = PayStorage.queryOrders(activity, null, 0);
        if (order != null && !app.pay.LogUtil.isBlank(order.get("orderId"))) {
            Map<String, Object> makeUp = new HashMap<>();
            makeUp.put("orderId", order.get("orderId"));
            makeUp.put("payId", nonNull(order.get("pay_id")));
            makeUp.put("cpOrderId", nonNull(order.get("cpOrderId")));
            // PayMakeUpCallback reads extra as JSON with the Google purchase data and signature,
            // which an order saved at its creation does not have yet
            JSONObject extra = new JSONObject();
            try {
                extra.put("data", "");
                extra.put("sign", nonNull(order.get("sign")));
            } catch (JSONException e) {
                LogUtil.logPair("payMakeUp-e:", e.getMessage());
            }
            makeUp.put("extra", extra.toString());
            Map<String, Object> makeUpParams = params(activity);
            makeUpParams.put("order_id", order.get("orderId"));
            makeUpParams.put("pay_id", nonNull(order.get("pay_id")));
            makeUpParams.put("cp_order_id", nonNull(order.get("cpOrderId")));
            post(activity, "pay/makeup", makeUpParams, new PayMakeUpCallback(makeUp, activity));
        }
    }

    /**
     * Own-account login; flag 1 binds the name and password to the logged-in account. An unknown
     * name is registered by the server.
     */
    public void loginWithPassword(Context context, String account, String password, String email, int flag, LoginListener listener) {
        Map<String, Object> params = loginParams(context);
        params.put("username", account);
        params.put("password", password);
        params.put("email", nonNull(email));
        params.put("bind", flag);
        login(context, "user/login", params, account, password, LoginTypeNames.typeName(2), flag, listener);
    }

    /**
     * Login with a Facebook (type 12), Google (13) or Play Games (18) id; bindFlag 1 binds that id
     * to the logged-in account.
     */
    public void loginWithThirdParty(Context context, int type, String id, String email, int bindFlag, LoginListener listener) {
        Map<String, Object> params = loginParams(context);
        params.put("type", type);
        params.put("third_id", nonNull(id));
        params.put("email", nonNull(email));
        params.put("bind", bindFlag);
        String platform = LoginTypeNames.typeName(type == 12 ? 4 : type == 13 ? 3 : 6);
        login(context, "user/third-login", params, "", "", platform, bindFlag, listener);
    }

    /**
     * Asks the server for this device's id ("deviceuid"); with login set it also logs in the
     * device's guest account.
     */
    public void getDeviceUuid(final Context context, Boolean login, LoginListener listener) {
        Map<String, Object> params = loginParams(context);
        if (Boolean.TRUE.equals(login)) {
            params.put("login", 1);
            login(context, "user/device", params, "", "", LoginTypeNames.typeName(1), 0, listener);
            return;
        }
        params.put("login", 0);
        post(context, "user/device", params, new HttpTask.HttpCallback() {
            @Override
            public void onResult(String value) {
                LogUtil.logPair("deviceUuid-json:", value);
                JSONObject json = stateOk(value);
                if (json != null && !app.pay.LogUtil.isBlank(json.optString("device_uid"))) {
                    PrefsHelper.putString(context, "deviceuid", json.optString("device_uid"));
                }
            }
        });
    }

    /**
     * The server's login answer (LoginCallback). A refusal shows its code and message; a session
     * is stored, the SDK screens close, the float ball shows on the game's screen and the
     * listener gets the session.
     */
    public void handleServerLogin(String json, Context context, int source, String account, String password, String email, String platform, int bind, LoginListener listener) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.logPair("handleServerLogin-e:", e.getMessage() + "----source:" + source);
            ToastUtil.show(context, PopMessages.getPopMessage(context, 5));
            return;
        }
        int state = obj.optInt("state");
        String msg = obj.optString("msg");
        if (state < 0) {
            ToastUtil.show(context, context.getString(R.string.pop_error_code) + ":" + state + ",msg:" + msg);
            // With no SDK screen open to try again on (the silent login), the login ends here.
            if (activities.isEmpty() && listener != null) {
                listener.onLoginFinished(null);
            }
            return;
        }
        String gameAccount = obj.optString("game_account");
        String accessToken = obj.optString("access_token");
        String refreshToken = obj.optString("refresh_token");
        PrefsHelper.putString(context, "game_account", gameAccount);
        PrefsHelper.putString(context, "httpToken", accessToken);
        PrefsHelper.putString(context, "refreshToken", refreshToken);
        if (LoginTypeNames.typeName(2).equals(platform)) {
            // filled in on the register screen next time
            PrefsHelper.putString(context, "popusername", account);
            PrefsHelper.putString(context, "popuserpwd", password);
        }
        String userEmail = obj.optString("email");
        if (app.pay.LogUtil.isBlank(userEmail)) {
            userEmail = nonNull(email);
        }
        if (!app.pay.LogUtil.isBlank(userEmail)) {
            PrefsHelper.putString(context, "oldLoginUserEmail", userEmail);
        }
        JSONObject lastLogin = obj.optJSONObject("last_login");
        if (lastLogin != null) {
            PrefsHelper.putString(context, "sdklastlogin", lastLogin.toString());
        }
        if (!app.pay.LogUtil.isBlank(obj.optString("device_uid"))) {
            PrefsHelper.putString(context, "deviceuid", obj.optString("device_uid"));
        }
        if (!app.pay.LogUtil.isBlank(obj.optString("reg_date"))) {
            PrefsHelper.putString(context, "PaymentWallRegistrationDate", obj.optString("reg_date"));
        }
        PrefsHelper.putBoolean(context, "sdklginshow", true);

        AccountSession session = new AccountSession();
        session.setStatus(state);
        session.setStatusmsg(msg);
        session.setGameAccount(gameAccount);
        session.setAccessToken(accessToken);
        session.setRefreshToken(refreshToken);
        session.setExpiresIn(obj.optInt("expires_in"));
        session.setAndroidId(app.pay.LogUtil.getAndroidId(context));
        session.setArea(obj.optString("area"));
        session.setBoundAccountList(obj.optJSONArray("bind_list"));
        session.setUserEmail(userEmail);
        session.setUserChan(platform);
        session.setFcmAccess(PrefsHelper.getBoolean(context, "fcmareNotificationsEnabled"));
        session.setGgUserSkulist(PrefsHelper.getString(context, "ggUserSkulist"));
        session.setAdNetwork(PrefsHelper.getString(context, "kochava_network"));
        session.setAdCampaign(PrefsHelper.getString(context, "kochava_campaign"));
        session.setAdAdgroup(PrefsHelper.getString(context, "kochava_adgroup"));
        session.setAdCreative(PrefsHelper.getString(context, "kochava_creative_id"));
        if (LoginTypeNames.typeName(4).equals(platform)) {
            session.setFbUserBusinessId(PrefsHelper.getString(context, "fbUserBusinessId"));
            session.setFbName(PrefsHelper.getString(context, "fbUserName"));
            session.setFbPhoto(PrefsHelper.getString(context, "fbPictureUrl"));
            session.setFbUserInviteId(PrefsHelper.getString(context, "facebookUserInvite"));
        }
        LogUtil.logPair("handleServerLogin-account:", gameAccount + "----platform:" + platform + "----type:" + bind);

        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        Activity host = HitalkHwOpenSDK.getInstance().activity;
        if (host != null) {
            RoundViewManager.getInstance().showRoundView(host);
        }
        // the account data the float ball's and the centre's rows read
        getMySdkInfo(context.getApplicationContext());
        if (listener != null) {
            listener.onLoginFinished(session);
        }
    }

    /**
     * Reports a purchase. Positions 3 to 6 and 8 are the product id, role id, purchase data,
     * signature and the game's order id (Google Play passes "" where it has none). On success
     * the purchase is logged and the order's stored records go; otherwise listener hears the
     * error.
     */
    public void reportPaySuccess(final Context context, int payId, final String productId, String roleId, String data, String sign, final float amount, String cpOrderId, final String orderId, int retry, final LogListener listener) {
        Map<String, Object> params = params(context);
        params.put("pay_id", payId);
        params.put("product_id", nonNull(productId));
        params.put("role_id", nonNull(roleId));
        params.put("data", nonNull(data));
        params.put("sign", nonNull(sign));
        params.put("amount", amount);
        params.put("cp_order_id", nonNull(cpOrderId));
        params.put("order_id", nonNull(orderId));
        params.put("retry", retry);
        post(context, "pay/notify", params, new HttpTask.HttpCallback() {
            @Override
            public void onResult(String value) {
                LogUtil.logPair("paySuccess-json:", value);
                int state = -1;
                String msg = value;
                JSONObject json = null;
                if (!"fail".equals(value)) {
                    try {
                        json = new JSONObject(value);
                        state = json.optInt("state", -1);
                        msg = json.optString("msg");
                    } catch (JSONException e) {
                        msg = e.getMessage();
                    }
                }
                if (state == 0) {
                    PrefsHelper.putString(context, "currency", json.optString("currency"));
                    float price = amount > 0 ? amount : (float) json.optDouble("amount", 0);
                    PurchaseTracker.logPurchase(context, productId, price, orderId);
                    PayStorage.deleteRecord(context, orderId, 0);
                    PayStorage.deleteRecord(context, orderId, 1);
                } else if (listener != null) {
                    listener.onPayError(state, msg);
                }
            }
        });
    }

    /** Asks for the social reward of the type (dgift, like, share, invite, video, comment). */
    public void getFacebookReward(Context context, String type) {
        Map<String, Object> params = roleParams(context);
        params.put("type", type);
        post(context, "social/reward", params, new FacebookSocialCallback(type, context));
    }

    /**
     * Fetches the settings of a social activity type and stores what rewardCheck reads: the
     * like/share/invite logos, the comment text and whether videos show. A closed activity
     * clears its setting.
     */
    public void getGameActivity(final Context context, final String type) {
        Map<String, Object> params = roleParams(context);
        params.put("type", type);
        post(context, "social/activity", params, new HttpTask.HttpCallback() {
            @Override
            public void onResult(String value) {
                LogUtil.logPair("gameActivity-" + type + "-json:", value);
                if ("fail".equals(value)) {
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(value);
                } catch (JSONException e) {
                    LogUtil.logPair("gameActivity-e:", e.getMessage());
                    return;
                }
                boolean open = json.optInt("state") >= 0;
                if ("like".equals(type)) {
                    PrefsHelper.putString(context, "likeLogo", open ? json.optString("logo") : "");
                } else if ("share".equals(type)) {
                    PrefsHelper.putString(context, "shareLogo", open ? json.optString("logo") : "");
                } else if ("invite".equals(type)) {
                    PrefsHelper.putString(context, "inviteLogo", open ? json.optString("logo") : "");
                } else if ("comment".equals(type)) {
                    PrefsHelper.putString(context, "fiveStartCommentResource", open ? json.optString("resource") : "");
                } else if ("video".equals(type)) {
                    PrefsHelper.putBoolean(context, "videoShow", open && json.optInt("show") == 1);
                }
            }
        });
    }

    /** One page (20 messages) of the account's messages, stored as "mysdkmessagelist_<page>". */
    public void getMessageList(Context context, int page) {
        Map<String, Object> params = params(context);
        params.put("page", page);
        post(context, "user/messages", params, new MessageListCallback(context, page));
    }

    /** The account data the account centre's screens and the float ball read. */
    public void getMySdkInfo(final Context context) {
        post(context, "user/info", params(context), new HttpTask.HttpCallback() {
            @Override
            public void onResult(String value) {
                LogUtil.logPair("mySdkInfo-json:", value);
                JSONObject json = stateOk(value);
                if (json == null) {
                    return;
                }
                PrefsHelper.putString(context, "sdkgameplayedlist", json.has("played_games") ? json.optJSONArray("played_games").toString() : "");
                PrefsHelper.putString(context, "sdklastlogin", json.has("last_login") ? json.optJSONObject("last_login").toString() : "");
                PrefsHelper.putString(context, "sdkmylogindeviecs", json.has("devices") ? json.optJSONArray("devices").toString() : "");
                PrefsHelper.putInt(context, "sdkvuserbindemail", json.optInt("bind_email"));
                PrefsHelper.putInt(context, "mysdkemailsetnews", json.optInt("email_news"));
                PrefsHelper.putInt(context, "mysdkemailsetquest", json.optInt("email_quest"));
                if (!app.pay.LogUtil.isBlank(json.optString("email"))) {
                    PrefsHelper.putString(context, "oldLoginUserEmail", json.optString("email"));
                }
                PrefsHelper.putString(context, "accountprivacypolicy", json.optString("privacy_policy"));
                PrefsHelper.putString(context, "accountuseragreement", json.optString("user_agreement"));
                PrefsHelper.putString(context, "accountcancellationconditions", json.optString("cancellation_conditions"));
                PrefsHelper.putString(context, "accountannouncement", json.optString("announcement"));
            }
        });
    }

    /** Saves the email choices (1 = wanted); with showResult the answer is toasted. */
    public void setEmailSettings(final Context context, final int news, final int quest, final boolean showResult) {
        Map<String, Object> params = params(context);
        params.put("news", news);
        params.put("quest", quest);
        post(context, "user/email-settings", params, new HttpTask.HttpCallback() {
            @Override
            public void onResult(String value) {
                LogUtil.logPair("emailSettings-json:", value);
                String text;
                if ("fail".equals(value)) {
                    text = PopMessages.getPopMessage(context, 1);
                } else {
                    try {
                        JSONObject json = new JSONObject(value);
                        int state = json.optInt("state");
                        if (state >= 0) {
                            PrefsHelper.putInt(context, "mysdkemailsetnews", news);
                            PrefsHelper.putInt(context, "mysdkemailsetquest", quest);
                            text = json.optString("msg");
                        } else {
                            text = context.getString(R.string.pop_error_code) + ":" + state + ",msg:" + json.optString("msg");
                        }
                    } catch (JSONException e) {
                        text = PopMessages.getPopMessage(context, 5);
                    }
                }
                if (showResult) {
                    ToastUtil.show(context, text);
                }
            }
        });
    }

    /** Deletes the logged-in account; context is the confirming screen. */
    public void deleteAccount(Context context) {
        post(context, "user/delete", params(context), new DeleteAccountCallback(context));
    }

    /** Tells the server that this device takes no push messages. */
    public void cancelFcmSubscribe(Context context) {
        Map<String, Object> params = params(context);
        params.put("fcm_token", PrefsHelper.getString(context, "ALSOFCMToken"));
        post(context, "fcm/cancel", params, new FirebaseCancelCallback());
    }

    /** Mails a code to the address (the bind-email screen). */
    public void sendEmailCode(Context context, String email, HttpTask.HttpCallback callback) {
        Map<String, Object> params = params(context);
        params.put("email", nonNull(email));
        post(context, "user/mailcode", params, callback);
    }

    /** Binds the address to the account with the mailed code; a bound address is stored. */
    public void bindEmail(final Context context, final String email, String code, final HttpTask.HttpCallback callback) {
        Map<String, Object> params = params(context);
        params.put("email", nonNull(email));
        params.put("code", nonNull(code));
        post(context, "user/bind-email", params, new HttpTask.HttpCallback() {
            @Override
            public void onResult(String value) {
                LogUtil.logPair("bindEmail-json:", value);
                if (stateOk(value) != null) {
                    PrefsHelper.putString(context, "oldLoginUserEmail", email);
                    PrefsHelper.putInt(context, "sdkvuserbindemail", 1);
                }
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }

    /** Creates the server order of a payment; InitPayOrderCallback starts the pay flow. */
    public void initPayOrder(Context context, int payId, String productId, String productName, String price, String extra1, String extra2, float amount) {
        Map<String, Object> params = roleParams(context);
        params.put("pay_id", payId);
        params.put("product_id", nonNull(productId));
        params.put("product_name", nonNull(productName));
        params.put("price", nonNull(price));
        params.put("amount", amount);
        params.put("extra1", nonNull(extra1));
        params.put("extra2", nonNull(extra2));
        LoadingDialog.show(context);
        post(context, "common/order-init", params, new InitPayOrderCallback(context, payId, productId, productName, price, extra1, extra2, amount));
    }

    /** Reports the game role that is playing. */
    public void reportRoleOnline(Context context, String serverId, String roleId, String roleName, String roleLevel, String vip) {
        Map<String, Object> params = params(context);
        params.put("server_id", nonNull(serverId));
        params.put("role_id", nonNull(roleId));
        params.put("role_name", nonNull(roleName));
        params.put("role_level", nonNull(roleLevel));
        params.put("vip", nonNull(vip));
        post(context, "user/online", params, new GameUserOnlineCallback());
    }

    /** Sends a report (crash, SDK errors, device facts) with its header info and tag. */
    public void reportCrashLog(Context context, String info, StringBuffer data, String tag) {
        Map<String, Object> params = params(context);
        params.put("tag", nonNull(tag));
        params.put("info", nonNull(info));
        params.put("data", data == null ? "" : data.toString());
        post(context, "common/log", params, value -> LogUtil.logPair("reportCrashLog-" + tag + "-json:", value));
    }

    /** Sends an event (install, the SDK's custom events). */
    public void sendSourceEvent(Context context, String name) {
        Map<String, Object> params = params(context);
        params.put("name", nonNull(name));
        post(context, "common/event", params, value -> LogUtil.logPair("sourceEvent-" + name + "-json:", value));
    }

    /** Reports a rewarded-video event of an ad unit. */
    public void reportIronSourceEvent(Context context, String adUnitId, String event) {
        Map<String, Object> params = params(context);
        params.put("ad_unit_id", nonNull(adUnitId));
        params.put("event", nonNull(event));
        post(context, "ads/event", params, new IronSourceMaxAdCallback());
    }

    // ------------------------------------------------------------------------------------------

    /** Every login goes through here: it is reported first, then its answer goes to LoginCallback. */
    private void login(Context context, String path, Map<String, Object> params, String account, String password, String platform, int bind, LoginListener listener) {
        Map<String, Object> serviceParams = params(context);
        serviceParams.put("login_type", platform);
        post(context, "user/login-service", serviceParams, new LoginServiceCallback());
        // LoginCallback closes it when there is a listener
        if (listener != null) {
            LoadingDialog.show(context);
        }
        post(context, path, params, new LoginCallback(this, listener, context, account, password, platform, bind));
    }

    /**
     * Sends one request. HttpTask answers on the looper of the thread that builds it, so a
     * request from a thread without one (a crash report) is sent from the main thread.
     */
    private void post(final Context context, final String path, final Map<String, Object> params, final HttpTask.HttpCallback callback) {
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(context, path, params, callback);
                }
            });
            return;
        }
        app.pay.LogUtil.showLog("PopApi-request:" + baseUrl + path);
        new HttpTask().start(context, 1, baseUrl, path, params, false, callback);
    }

    /** The parameters every request carries. */
    private static Map<String, Object> params(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", PrefsHelper.getInt(context, "popgameId"));
        params.put("app_id", PrefsHelper.getInt(context, "popappId"));
        params.put("game_account", PrefsHelper.getString(context, "game_account"));
        params.put("lang", PrefsHelper.getString(context, "popsdklang"));
        params.put("platform", 1);
        return params;
    }

    /** With the playing role the game reported. */
    private static Map<String, Object> roleParams(Context context) {
        Map<String, Object> params = params(context);
        params.put("server_id", PrefsHelper.getString(context, "userOnlineServerId"));
        params.put("role_id", PrefsHelper.getString(context, "userOnlineRoleId"));
        return params;
    }

    /** With this device, which the server lists among the account's login devices. */
    private static Map<String, Object> loginParams(Context context) {
        Map<String, Object> params = params(context);
        params.put("device_id", deviceId(context));
        params.put("device_name", nonNull(Build.MODEL));
        params.put("device_model", nonNull(Build.BRAND));
        return params;
    }

    /**
     * The device's id: the Android id, or an id made once when the device has none. It is kept,
     * so the guest account stays the same.
     */
    private static String deviceId(Context context) {
        String id = PrefsHelper.getString(context, "popdeviceid");
        if (app.pay.LogUtil.isBlank(id)) {
            id = app.pay.LogUtil.getAndroidId(context);
            if (app.pay.LogUtil.isBlank(id)) {
                id = UUID.randomUUID().toString();
            }
            PrefsHelper.putString(context, "popdeviceid", id);
        }
        return id;
    }

    /** The answer as JSON when it has a state of 0 or more, else null. */
    private static JSONObject stateOk(String value) {
        if (value == null || "fail".equals(value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            return json.optInt("state") >= 0 ? json : null;
        } catch (JSONException e) {
            LogUtil.logPair("PopApi-json-e:", e.getMessage());
            return null;
        }
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
