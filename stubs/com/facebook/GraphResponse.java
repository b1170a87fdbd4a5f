/* Stand-in for GraphResponse (com.facebook.android:facebook-core, which needs Facebook's servers): the answer to a GraphRequest. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
