// Stand-in for the Facebook SDK's GraphRequest "me" request: answers, on the main looper, the
// requested "fields" (default "id,name") that the token's player has.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the token's profile, not the Graph API: missing fields are left out, and a JSON
     * error yields a null object with an empty response.
     */
    public void executeAsync() {
        String fields = parameters.getString("fields", "id,name");
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                Object value = accessToken.profile.opt(field.trim());
                if (value != null) {
                    answer.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            answer = null;
        }
        final JSONObject result = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse()));
    }
}
