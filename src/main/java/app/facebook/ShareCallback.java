package app.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.hitalk.agcdk.R;

import java.util.ArrayList;

import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import analytics.PopApi;

/**
 * Reports the share dialog's result to PopApi.facebookListener with code 2 (share). With no
 * listener only the log line is written.
 */
public final class ShareCallback implements FacebookCallback<Sharer.Result> {
    public final Activity activity;

    public ShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LogUtil.showLog("facebookShare-onCancel");
        if (PopApi.facebookListener != null) {
            PopApi.facebookListener.onFailed(2, "facebook share cancel");
            ToastUtil.show(activity, activity.getString(R.string.facebook_share_cancel));
        }
    }

    @Override
    public void onError(FacebookException facebookException) {
        LogUtil.showLog("facebookShare-onError-e:" + facebookException.getMessage());
        if (PopApi.facebookListener != null) {
            PopApi.facebookListener.onFailed(2, facebookException.getMessage());
            ToastUtil.show(activity, activity.getString(R.string.facebook_share_fail) + ":" + facebookException.getMessage());
            PopApi.getInstance().reportCrashLog(activity, LogUtil.getDeviceInfo(activity), new StringBuffer("Facebook share error:" + facebookException.getMessage()), "FB");
        }
    }

    /**
     * The listener gets a one-element list holding the current user's id ("fbUserId", stored at
     * login) and the id of the new post.
     */
    @Override
    public void onSuccess(Sharer.Result result) {
        String postId = result.getPostId();
        LogUtil.showLog("facebookShare-onSuccess-postId:" + postId);
        if (PopApi.facebookListener != null) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(PrefsHelper.getString(activity, "fbUserId"));
            PopApi.facebookListener.onSuccess(2, ids, postId == null ? "" : postId);
        }
    }
}
