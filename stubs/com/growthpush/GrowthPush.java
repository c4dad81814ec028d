/*
 * Stand-in for the GrowthPush push service SDK: it only records what it is asked (standin.Recorder).
 */
package com.growthpush;

import android.content.Context;

import com.growthpush.model.Environment;

import standin.Recorder;

public class GrowthPush {
    private static final GrowthPush instance = new GrowthPush();

    public static GrowthPush getInstance() {
        return instance;
    }

    /**
     * The ids, credential and debug flag are ignored here and only the environment is recorded,
     * whereas the real SDK uses them to register the app with the push service.
     */
    public GrowthPush initialize(Context context, int applicationId, String credentialId,
            Environment environment, boolean debug) {
        Recorder.record("GrowthPush", "initialize " + environment);
        return this;
    }

    public void register(String senderId) {
        Recorder.record("GrowthPush", "register " + senderId);
    }

    public void trackEvent(String name) {
        Recorder.record("GrowthPush", "trackEvent " + name);
    }

    public void setDeviceTags() {
        Recorder.record("GrowthPush", "setDeviceTags");
    }
}
