package app.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.listener.FacebookListener;

import app.pay.LogUtil;

import analytics.PopApi;

/**
 * Facebook link share. The result reaches PopApi.facebookListener through ShareCallback with
 * code 2, once the activity's onActivityResult has passed it to FacebookLogin.onActivityResult.
 */
public final class FacebookShareHelper {
    /**
     * The dialog of the last share, or the one FacebookLogin.logKeyHashes built on the login
     * screen.
     */
    public static ShareDialog shareDialog;

    /**
     * Opens the share dialog for link on activity. The dialog is built on that activity (the login
     * screen's dialog is gone with the login screen), with its callback on FacebookLogin's
     * callbackManager, which is made here when no login screen has made it yet.
     */
    public static void share(Activity activity, String link) {
        LogUtil.showLog("facebookShare-link:" + link);
        if (LogUtil.isBlank(link)) {
            FacebookListener listener = PopApi.facebookListener;
            if (listener != null) {
                listener.onFailed(2, "facebook share link empty");
            }
            return;
        }
        if (FacebookLogin.callbackManager == null) {
            FacebookLogin.callbackManager = CallbackManager.Factory.create();
        }
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(FacebookLogin.callbackManager, new ShareCallback(activity));
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link.trim())).build();
        shareDialog.show(content);
    }
}
