// Stand-in for the Facebook SDK (com.facebook.GraphResponse).
package com.facebook;

import org.json.JSONObject;

/** The answer of a Graph request: a JSON object, or null and an error. */
public final class GraphResponse {
    private final int responseCode;
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(int responseCode, JSONObject jsonObject, String error) {
        this.responseCode = responseCode;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** Null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse{code=" + responseCode + ", json=" + jsonObject + ", error=" + error + "}";
    }
}
