// Stand-in for the social-network SDK's RennResponse (com.renn.rennsdk), written for this app's callers.
package com.renn.rennsdk;

import org.json.JSONObject;

/**
 * The answer to a request.
 */
public class RennResponse {
    private JSONObject mResponse;

    public RennResponse(JSONObject response) {
        mResponse = response;
    }

    public JSONObject getResponseObject() {
        return mResponse;
    }

    @Override
    public String toString() {
        return String.valueOf(mResponse);
    }
}
