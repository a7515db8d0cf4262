// Stand-in for the Facebook SDK (com.facebook.GraphRequest).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.LocalGraph;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request, answered from the stand-in's Facebook data (see LocalGraph):
 * GET "me" gives the token's user with the asked fields (id, name, email when the token has the
 * email permission, token_for_business, picture); GET "me/apprequests" the user's app requests;
 * GET "me/friends" the friends (none without the user_friends permission); DELETE "<request id>"
 * deletes that request. Anything else, or a request without a token, fails. The callback runs
 * on the main thread.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, callback == null ? null : new Callback() {
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, whose executeAsync runs the request off the calling thread and returns a
     * GraphRequestAsyncTask, this builds the whole answer on the calling thread and returns
     * nothing; only the callback is posted to the main looper.
     */
    public void executeAsync() {
        final GraphResponse response = answer();
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS)) {
            // Logging goes to standard output here, where the SDK writes its request log to
            // logcat.
            System.out.println("facebook request: " + httpMethod + " " + graphPath + " -> " + response);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onCompleted(response);
                }
            });
        }
    }

    private GraphResponse answer() {
        String path = graphPath == null ? "" : graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (accessToken == null) {
            return new GraphResponse(400, null, "no access token");
        }
        try {
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                return new GraphResponse(200, me(), null);
            }
            if (httpMethod == HttpMethod.GET && path.equals("me/apprequests")) {
                return new GraphResponse(200, appRequests(), null);
            }
            if (httpMethod == HttpMethod.GET && path.equals("me/friends")) {
                return new GraphResponse(200, friends(), null);
            }
            if (httpMethod == HttpMethod.DELETE && !path.isEmpty() && !path.contains("/")) {
                if (LocalGraph.deleteRequest(path)) {
                    return new GraphResponse(200, new JSONObject().put("success", true), null);
                }
                return new GraphResponse(404, null, "no request " + path);
            }
        } catch (JSONException e) {
            return new GraphResponse(500, null, e.getMessage());
        }
        return new GraphResponse(400, null, "Unsupported " + httpMethod + " request: /" + path);
    }

    /** The asked fields ("fields" parameter, default id,name) of the token's user. */
    private JSONObject me() throws JSONException {
        String userId = accessToken.getUserId();
        String name = null;
        String email = null;
        String[] user = LocalGraph.user();
        if (user != null && user[0].equals(userId)) {
            name = user[1];
            email = user[2];
        }
        String fields = parameters != null && parameters.getString("fields") != null ? parameters.getString("fields") : "id,name";
        JSONObject json = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.equals("id")) {
                json.put("id", userId);
            } else if (field.equals("name") && name != null) {
                json.put("name", name);
            } else if (field.equals("email") && email != null && accessToken.getPermissions().contains("email")) {
                json.put("email", email);
            } else if (field.equals("token_for_business")) {
                // The value is always "tfb_" followed by the user id, so it stays the same for one
                // user across calls, rather than a value issued by Facebook.
                json.put("token_for_business", "tfb_" + userId);
            } else if (field.equals("picture")) {
                JSONObject data = new JSONObject().put("url", "https://graph.facebook.example/" + userId + "/picture");
                json.put("picture", new JSONObject().put("data", data));
            }
        }
        return json;
    }

    private JSONObject appRequests() throws JSONException {
        JSONArray data = new JSONArray();
        for (String[] request : LocalGraph.requests()) {
            JSONObject from = new JSONObject().put("id", request[1]);
            for (String[] friend : LocalGraph.friends()) {
                if (friend[0].equals(request[1]) && friend[1] != null) {
                    from.put("name", friend[1]);
                }
            }
            JSONObject item = new JSONObject().put("id", request[0]).put("from", from);
            if (request[2] != null) {
                item.put("message", request[2]);
            }
            data.put(item);
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject friends() throws JSONException {
        JSONArray data = new JSONArray();
        if (accessToken.getPermissions().contains("user_friends")) {
            for (String[] friend : LocalGraph.friends()) {
                JSONObject item = new JSONObject().put("id", friend[0]);
                if (friend[1] != null) {
                    item.put("name", friend[1]);
                }
                data.put(item);
            }
        }
        return new JSONObject().put("data", data);
    }
}
