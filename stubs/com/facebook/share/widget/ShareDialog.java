// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.LocalGraph;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares at once, without a screen, as the signed-in user: the result (a fresh post id
 * "<user id>_<n>") is posted to the main looper through the registered CallbackManager. Without
 * a signed-in user it is cancelled; a link without a url is an error.
 */
public final class ShareDialog {

    private static final String EXTRA_POST_ID = "share.post_id";
    private static final String EXTRA_ERROR = "share.error";

    private final Activity activity;
    private CallbackManagerImpl callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.REQUEST_SHARE, new CallbackManagerImpl.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
                }
            }
        });
    }

    public void show(ShareContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        if (token == null) {
            resultCode = Activity.RESULT_CANCELED;
        } else if (!(content instanceof ShareLinkContent) || ((ShareLinkContent) content).getContentUrl() == null) {
            data.putExtra(EXTRA_ERROR, "Unable to share: the content has no link");
        } else {
            String postId = token.getUserId() + "_" + LocalGraph.newId();
            data.putExtra(EXTRA_POST_ID, postId);
            System.out.println("facebook share: " + ((ShareLinkContent) content).getContentUrl() + " posted as " + postId);
        }
        CallbackManagerImpl.deliver(callbackManager, CallbackManagerImpl.REQUEST_SHARE, resultCode, data);
    }
}
