package app.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pay.LogUtil;
import app.pay.PrefsHelper;

/**
 * Fetches the user's friends who play the game and keeps them for the user-info login.
 */
public final class FacebookFriendsHelper {

    /**
     * GET /me/friends. The answer's "data" array ({"id","name"} entries) is stored as JSON text
     * under "getFacebookFriendsUserInfo", which FacebookLogin reads into the AccountSession; an
     * answer without data stores "[]". A failed request (no JSON) keeps the stored value. callback,
     * when given, gets the response afterwards.
     */
    public static void fetchFriends(final Activity activity, AccessToken accessToken, final GraphRequest.Callback callback) {
        new GraphRequest(accessToken, "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                LogUtil.showLog("Facebook-GraphRequest-me-friends-response:" + response);
                JSONObject json = response.getJSONObject();
                if (json != null) {
                    JSONArray data = json.optJSONArray("data");
                    PrefsHelper.putString(activity, "getFacebookFriendsUserInfo", data == null ? "[]" : data.toString());
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        }).executeAsync();
    }
}
