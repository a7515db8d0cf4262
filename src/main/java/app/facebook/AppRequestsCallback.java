/*
 * Handles the response to a GET on /me/apprequests. Every request listed under "data" is deleted
 * through its own asynchronous DELETE, and DeleteRequestCallback logs the result. The sender id of
 * the last request whose message is "INVITE" is saved under "facebookUserInvite", which
 * FacebookLogin and the friend-finder and game-request callbacks read later. The whole response is
 * reported through PopApi whether or not parsing succeeds.
 */
package app.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.pay.LogUtil;
import app.pay.PrefsHelper;

import analytics.PopApi;

import org.json.JSONObject;

/**
 * Facebook 应用请求回调处理类。
 * 处理从 Facebook Graph API 获取应用请求的响应，并处理好友邀请。
 */
public final class AppRequestsCallback implements GraphRequest.Callback {
    /**
     * 当前活动实例。
     * 用于保存邀请人信息和上报日志。
     */
    public final Activity activity;

    /**
     * 构造函数。
     *
     * @param activity 调用此回调的活动实例
     */
    public AppRequestsCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理 Graph API 请求的响应。
     * 解析应用请求数据，提取邀请人信息，并删除已处理的请求。
     *
     * @param response Facebook Graph API 响应对象
     */
    @Override
    public void onCompleted(GraphResponse response) {
        LogUtil.showLog("Facebook-GraphRequest-me-apprequests-response:" + response);
        try {
            JSONObject json = response.getJSONObject();
            if (json != null) {
                // Each element is cast to Map below. An element that is not a Map, or one without
                // "from" or "id", throws an exception that the catch swallows; the loop then
                // stops, so later requests are neither deleted nor recorded.
                List data = LogUtil.parseJsonList(json.optString("data"));
                ArrayList<String> inviterIds = new ArrayList<>();
                LogUtil.showLog("Facebook-GraphRequest-me-apprequests--data1:" + data);
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        LogUtil.showLog("Facebook-GraphRequest-me-apprequests-i:" + i + "--data:" + data.get(i));
                        if ("INVITE".equals(((Map) data.get(i)).get("message"))) {
                            String from = ((Map) data.get(i)).get("from").toString();
                            String fromId = new JSONObject(from).optString("id");
                            LogUtil.showLog("Facebook-GraphRequest-me-apprequests-i:" + i + "--data:" + from + "---name:" + fromId);
                            inviterIds.add(fromId);
                        }
                        // Every request is deleted, not only invites, and the DELETE is not
                        // awaited.
                        String requestId = ((Map) data.get(i)).get("id").toString();
                        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + requestId, null, HttpMethod.DELETE, new DeleteRequestCallback(requestId)).executeAsync();
                    }
                    if (inviterIds.size() > 0) {
                        // Only the last inviter is kept: invites from A then B store B. If no
                        // invite is found, the previously stored value stays.
                        PrefsHelper.putString(this.activity, "facebookUserInvite", inviterIds.get(inviterIds.size() - 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try, so the report is sent even when parsing threw.
        PopApi.getInstance().reportCrashLog(this.activity, LogUtil.getDeviceInfo(this.activity), new StringBuffer("Facebook-me-apprequests:" + response), "FB");
    }
}
