/*
 * Opens a game request dialog built from the static title, message, recipientId and recipients
 * fields, and reports the outcome to the static FacebookListener with code 4. Callers set those
 * fields and the listener beforehand. FacebookLogin calls sendGameRequest after a login when
 * gameRequestPending is set, and calls notifyFailed when that login is cancelled or fails. The
 * dialog callback registers on FacebookLogin.callbackManager, so init must have run and activity
 * results must reach FacebookLogin.onActivityResult.
 */
package app.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.share.model.GameRequestContent;
import com.hitalk.agcdk.R;
import com.sdk.listener.FacebookListener;

import java.util.List;

import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import analytics.PopApi;

public final class GameRequestHelper {

    public static FacebookListener listener;

    public static String title;

    public static String message;

    public static String recipientId;

    public static List<String> recipients;

    /**
     * Always reports code 4, including for a pending friend-finder login, which FacebookLogin also
     * routes here.
     */
    public static void notifyFailed(String reason) {
        if (listener != null) {
            listener.onFailed(4, reason);
        }
    }

    public static void sendGameRequest(final Activity activity) {
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(FacebookLogin.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onCancel() {
                // The listener call, toast and crash report all sit inside this check, so none
                // happen without a listener.
                if (GameRequestHelper.listener != null) {
                    GameRequestHelper.listener.onFailed(4, "facebook recall  invite cancel");
                    LogUtil.showLog("facebook recall  invite cancel");
                    ToastUtil.show(activity, activity.getString(R.string.facebook_return_request_cancel));
                    PopApi.getInstance().reportCrashLog(activity, LogUtil.getDeviceInfo(activity), new StringBuffer("facebook recall invite cancel"), "FB");
                }
            }

            public void onError(FacebookException facebookException) {
                if (GameRequestHelper.listener != null) {
                    GameRequestHelper.listener.onFailed(4, facebookException.getMessage());
                    LogUtil.showLog("facebook recall  invite error:" + facebookException.getMessage());
                    ToastUtil.show(activity, activity.getString(R.string.facebook_return_request_fail) + ":" + facebookException.getMessage());
                    PopApi.getInstance().reportCrashLog(activity, LogUtil.getDeviceInfo(activity), new StringBuffer("Facebook recall  invite  error:" + facebookException.getMessage()), "FB");
                }
            }

            public void onSuccess(GameRequestDialog.Result result) {
                String requestId = result.getRequestId();
                List<String> requestRecipients = result.getRequestRecipients();
                String recipientIds = "";
                for (int i = 0; i < requestRecipients.size(); i++) {
                    // Builds a comma-joined id string that is only used in the log line below. It
                    // starts with a comma, so ["a","b"] gives ",a,b".
                    recipientIds = recipientIds + "," + requestRecipients.get(i);
                }
                String inviteId = PrefsHelper.getString(activity, "facebookUserInvite");
                if (GameRequestHelper.listener != null) {
                    // The recipients from the result are passed on unchanged, together with the
                    // stored inviter id.
                    GameRequestHelper.listener.onSuccess(4, requestRecipients, inviteId);
                }
                LogUtil.showLog("facebookInvite-onSuccess-requestId:" + requestId + "----fbinviteId:" + recipientIds);
            }
        });
        GameRequestContent gameRequestContent = null;
        // Content is chosen in priority order. A non-blank recipientId targets that one user.
        // Otherwise a null or empty recipients list opens the picker limited to friends who do not
        // use the app. Otherwise the given recipients are used.
        if (!LogUtil.isBlank(recipientId)) {
            gameRequestContent = new GameRequestContent.Builder().setTo(recipientId).setMessage(message).setTitle(title).build();
        } else if (recipients == null || recipients.size() <= 0) {
            gameRequestContent = new GameRequestContent.Builder().setTitle(title).setMessage(message).setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
        } else {
            gameRequestContent = new GameRequestContent.Builder().setRecipients(recipients).setMessage(message).setTitle(title).build();
        }
        dialog.show(gameRequestContent);
    }
}
