/* Stand-in for the F.O.X tracking SDK's Cocos2d-x ad manager: it only records what it is asked. */
package jp.appAdForce.android.cocos2dx;

import android.app.Activity;

import standin.Recorder;

public class Cocos2dxAdManager {
    public static void sendConversionWithUrlScheme(Activity activity) {
        Recorder.record("Cocos2dxAdManager", "sendConversionWithUrlScheme");
    }
}
