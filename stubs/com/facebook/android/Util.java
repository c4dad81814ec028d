/* Stand-in for the legacy Facebook SDK's Util (see Facebook). */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    public static JSONObject parseJson(String response) throws JSONException {
        return new JSONObject(response);
    }
}
