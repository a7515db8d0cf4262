/*
 * Receives the outcome of the dialog opened by FacebookLogin.showFriendFinder and reports it to
 * the static GameRequestHelper.listener with operation code 3. Each branch does nothing while that
 * listener is null, so no toast or crash report appears either. On success nothing is taken from
 * the dialog result. The listener gets the user id saved at login under "fbUserId" and the inviter
 * id saved under "facebookUserInvite".
 */
package app.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.hitalk.agcdk.R;

import java.util.ArrayList;

import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import analytics.PopApi;

/**
 * Facebook 好友查找回调处理类。
 * 处理 FriendFinderDialog 的结果回调，处理成功、取消和错误情况，将结果通知给 FacebookListener。
 */
public final class FriendFinderCallback implements FacebookCallback<FriendFinderDialog.Result> {
    /**
     * 当前活动实例。
     * 用于在回调中访问当前 Activity 对象。
     */
    public final Activity activity;

    /**
     * 构造函数。
     *
     * @param activity 调用此回调的活动实例
     */
    public FriendFinderCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * 当用户取消好友查找对话框时调用。
     * 通知监听器操作失败并显示相关消息。
     */
    @Override
    public void onCancel() {
        LogUtil.showLog("facebookOpenFriend-onCancel");
        if (GameRequestHelper.listener != null) {
            GameRequestHelper.listener.onFailed(3, "facebook   invite cancel");
            LogUtil.showLog("facebook   invite cancel");
            ToastUtil.show(activity, activity.getString(R.string.facebook_invite_find_request_cancel));
            PopApi.getInstance().reportCrashLog(activity, LogUtil.getDeviceInfo(activity), new StringBuffer("facebook  invite cancel"), "FB");
        }
    }

    /**
     * 当好友查找过程中发生错误时调用。
     * 通知监听器操作失败并显示错误消息。
     *
     * @param facebookException Facebook SDK 异常对象
     */
    @Override
    public void onError(FacebookException facebookException) {
        LogUtil.showLog("facebookOpenFriend-onError-e:" + facebookException.getMessage());
        if (GameRequestHelper.listener != null) {
            // getMessage() may be null, and it is passed on as the failure reason unchanged.
            GameRequestHelper.listener.onFailed(3, facebookException.getMessage());
            LogUtil.showLog("facebook  invite error:" + facebookException.getMessage());
            ToastUtil.show(activity, activity.getString(R.string.facebook_invite_find_request_fail) + ":" + facebookException.getMessage());
            PopApi.getInstance().reportCrashLog(activity, LogUtil.getDeviceInfo(activity), new StringBuffer("Facebook friend request error:" + facebookException.getMessage()), "FB");
        }
    }

    /**
     * 当好友查找操作成功完成时调用。
     * 提取相关数据并通知监听器操作成功。
     *
     * @param result 好友查找结果对象
     */
    @Override
    public void onSuccess(FriendFinderDialog.Result result) {
        LogUtil.showLog("facebookOpenFriend-onSuccess-requestId:" + result);
        if (GameRequestHelper.listener != null) {
            ArrayList<String> ids = new ArrayList<>();
            // The id list always holds exactly one element, the user id stored by FacebookLogin on
            // login success.
            ids.add(PrefsHelper.getString(activity, "fbUserId"));
            String inviteId = PrefsHelper.getString(activity, "facebookUserInvite");
            // Code 3 marks friend-finder results; game-request results use 4.
            GameRequestHelper.listener.onSuccess(3, ids, inviteId);
        }
    }
}
