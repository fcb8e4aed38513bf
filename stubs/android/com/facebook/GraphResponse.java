// Stands in for the Facebook SDK's GraphResponse: always an error, no body (no Graph server).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookRequestError error = new FacebookRequestError();

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return null;
    }
}
