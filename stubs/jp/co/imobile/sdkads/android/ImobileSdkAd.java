/*
 * Stand-in for the i-mobile interstitial ad SDK: it records what it is asked and tells the spot's
 * listener that the ad is ready and shown. No ad is fetched or shown.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import standin.Recorder;

public class ImobileSdkAd {
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        Recorder.record("ImobileSdkAd", "registerSpotFullScreen " + spotId);
    }

    public static void start(String spotId) {
        Recorder.record("ImobileSdkAd", "start " + spotId);
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
        listener.onAdReadyCompleted();
    }

    public static void setShowAdIntervalTime(String spotId, int interval) {
        Recorder.record("ImobileSdkAd", "setShowAdIntervalTime " + spotId + " " + interval);
    }

    public static void showAd(Activity activity, String spotId) {
        Recorder.record("ImobileSdkAd", "showAd " + spotId);
        if (listeners.containsKey(spotId)) {
            listeners.get(spotId).onAdShowCompleted();
        }
    }
}
