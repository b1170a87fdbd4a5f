/*
 * Stand-in for GraphRequest (com.facebook.android:facebook-core; the real one calls Facebook's Graph API servers).
 * Here the "server" is one demo user held on this device: a GET (the me-request) answers with the fields asked for
 * in the "fields" parameter (id and name if none), a POST (a share on the feed) answers success with a new post id.
 * A request without an access token answers an error. Answers are delivered on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String DEMO_USER = "{\"id\":\"100000000000001\",\"name\":\"Mario Rossi\",\"first_name\":\"Mario\","
            + "\"last_name\":\"Rossi\",\"email\":\"mario.rossi@example.com\",\"gender\":\"male\",\"birthday\":\"05/17/1985\"}";

    private static int posts;

    private final AccessToken accessToken;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * graphPath is ignored here, unlike the SDK, which sends the request to that path; every POST
     * counts as a feed share.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) callback.onCompleted(response.jsonObject, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, while the SDK returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        try {
            JSONObject user = new JSONObject(DEMO_USER);
            JSONObject out = new JSONObject();
            if (httpMethod == HttpMethod.POST) {
                synchronized (GraphRequest.class) {
                    out.put("id", user.getString("id") + "_" + (++posts));
                }
                return new GraphResponse(out, null);
            }
            String fields = parameters == null ? null : parameters.getString("fields");
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                if (user.has(field.trim())) out.put(field.trim(), user.get(field.trim()));
            }
            return new GraphResponse(out, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
    }
}
