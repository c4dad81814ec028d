/*
 * Stand-in for the legacy SDK's AsyncFacebookRunner, playing the Graph API (see Facebook): it
 * answers on the calling thread. "me" answers the signed-in account, whose id and name the system
 * properties facebook.user.id and facebook.user.name choose; a "me/photos" POST keeps the upload in
 * photos and answers its new id. Without a valid session, or a POST without a picture, the answer
 * is an "error" object.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Recorder;

public class AsyncFacebookRunner {
    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    /** The pictures posted to "me/photos", each with its message. */
    public static final List<Bundle> photos = Collections.synchronizedList(new ArrayList<Bundle>());

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(String graphPath, Bundle parameters, RequestListener listener) {
        request(graphPath, parameters, "GET", listener, null);
    }

    public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
        Recorder.record("Facebook", httpMethod + " " + graphPath);
        JSONObject answer = new JSONObject();
        try {
            byte[] picture = parameters.getByteArray("picture");
            if (!facebook.isSessionValid()) {
                answer.put("error", error("Invalid OAuth access token.", 190));
            } else if (graphPath.equals("me")) {
                answer.put("id", System.getProperty("facebook.user.id", "100000000000001"));
                answer.put("name", System.getProperty("facebook.user.name", "Memory Tester"));
            } else if (!graphPath.equals("me/photos") || !httpMethod.equals("POST")) {
                answer.put("error", error("Unsupported request " + httpMethod + " " + graphPath, 100));
            } else if (picture == null || picture.length == 0) {
                answer.put("error", error("Requires upload file", 324));
            } else {
                photos.add(parameters);
                answer.put("id", String.valueOf(photos.size()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(answer.toString(), state);
    }

    public void logout(Context context, RequestListener listener) {
        facebook.setAccessToken(null);
        listener.onComplete("true", null);
    }

    private static JSONObject error(String message, int code) throws JSONException {
        return new JSONObject().put("message", message).put("type", "OAuthException").put("code", code);
    }
}
