// Stand-in for the Facebook SDK's GraphRequest: answers a user's Graph path from the profile its
// sign-in handed out (id, name, email), limited to the requested "fields", on the main thread.
// Without a current token, or for a user not signed in, the answer holds no JSON.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Profiles of the users signed in so far, by user id. */
    private static final Map<String, JSONObject> profiles = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Kept by a successful sign-in (LoginManager); null values are left out. */
    public static void putProfile(String userId, String name, String email) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", userId);
            profile.putOpt("name", name);
            profile.putOpt("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        profiles.put(userId, profile);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject answer = null;
        JSONObject profile = accessToken == null ? null : profiles.get(graphPath);
        if (profile != null) {
            answer = new JSONObject();
            String fields = parameters.getString("fields", "id,name,email");
            for (String field : fields.split(",")) {
                try {
                    answer.putOpt(field.trim(), profile.opt(field.trim()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final GraphResponse response = new GraphResponse(answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
