/* Stand-in for the F.O.X tracking SDK's AnalyticsManager: it only records what it is asked. */
package jp.appAdForce.android;

import android.content.Context;

import standin.Recorder;

public class AnalyticsManager {
    public static void sendStartSession(Context context) {
        Recorder.record("AnalyticsManager", "sendStartSession");
    }
}
