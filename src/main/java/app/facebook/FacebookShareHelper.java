package app.facebook;

import android.net.Uri;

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
    /** The dialog FacebookLogin.init built, with ShareCallback registered. */
    public static ShareDialog shareDialog;

    /** Opens the share dialog for link; init must have run on the game's activity. */
    public static void share(String link) {
        LogUtil.showLog("facebookShare-link:" + link);
        if (LogUtil.isBlank(link)) {
            FacebookListener listener = PopApi.facebookListener;
            if (listener != null) {
                listener.onFailed(2, "facebook share link empty");
            }
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link.trim())).build();
        shareDialog.show(content);
    }
}
