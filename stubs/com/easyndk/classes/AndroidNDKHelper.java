/*
 * Stand-in for the EasyNDK bridge between the Cocos2d-x native side and Java. The native side is
 * whoever plays it here (the start example, a test): it calls receiveCppMessage to reach the
 * receiver's public method of that name, and hears the app's replies through its NativeSide.
 */
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

public class AndroidNDKHelper {
    /** The native side's end: it gets each message the app sends. */
    public interface NativeSide {
        void onMessage(String methodName, JSONObject parameters);
    }

    private static Object receiver;
    private static NativeSide nativeSide;

    public static void SetNDKReceiver(Object receiver) {
        AndroidNDKHelper.receiver = receiver;
    }

    public static void setNativeSide(NativeSide side) {
        nativeSide = side;
    }

    /** The native side's entry: calls the receiver's public method methodName(JSONObject). */
    public static void receiveCppMessage(String methodName, JSONObject parameters) throws Exception {
        try {
            receiver.getClass().getMethod(methodName, JSONObject.class).invoke(receiver, parameters);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    public static void SendMessageWithParameters(String methodName, JSONObject parameters) {
        Log.i("AndroidNDKHelper", methodName + " " + parameters);
        if (nativeSide != null) {
            nativeSide.onMessage(methodName, parameters);
        }
    }
}
