/*
 * Stand-in for Facebook's legacy Android SDK (Facebook is a sign-in service and is not rebuilt):
 * authorize signs in at once, without a dialog, and hands a new token to the DialogListener. The
 * system property facebook.login chooses the outcome: ok (the default), cancel or error. A session
 * is valid while it holds a non-empty, unexpired token (expiry 0 never expires).
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

import java.util.UUID;

import standin.Recorder;

public class Facebook {
    static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private final Session session = new Session();
    private String accessToken;
    private long accessExpires;
    private long lastAccessUpdate;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void publishInstall(Context context) {
        Recorder.record("Facebook", "publishInstall " + appId);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        String outcome = System.getProperty("facebook.login", "ok");
        Recorder.record("Facebook", "authorize " + outcome);
        if (outcome.equals("cancel")) {
            listener.onCancel();
        } else if (outcome.equals("error")) {
            listener.onError(new DialogError("login failed", -1, "https://www.facebook.com/dialog/oauth"));
        } else {
            setAccessToken(UUID.randomUUID().toString());
            setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME);
            Bundle values = new Bundle();
            values.putString("access_token", accessToken);
            values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
            listener.onComplete(values);
        }
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public Session getSession() {
        return isSessionValid() ? session : null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
        lastAccessUpdate = System.currentTimeMillis();
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public long getLastAccessUpdate() {
        return lastAccessUpdate;
    }
}
