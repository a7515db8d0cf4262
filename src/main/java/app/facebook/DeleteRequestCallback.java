/*
 * Logs the outcome of one asynchronous Graph API DELETE of an app request, tagged with the request
 * id that AppRequestsCallback passed in.
 */
package app.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.pay.LogUtil;

public final class DeleteRequestCallback implements GraphRequest.Callback {
    public final String requestId;

    /**
     * 记录删除应用请求的结果。
     *
     * @param requestId 要删除的请求ID
     */
    public DeleteRequestCallback(String requestId) {
        this.requestId = requestId;
    }

    public void onCompleted(GraphResponse response) {
        LogUtil.showLog("Facebook-GraphRequest-delete-id:" + this.requestId + "----response:" + response);
    }
}
