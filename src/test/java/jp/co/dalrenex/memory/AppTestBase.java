/*
 * Gives each test a freshly launched AppActivity with reset static state and a native side that
 * records replies. send delivers a message as the native side would and runs the main looper so
 * its UI work finishes. await keeps polling for work done on other threads. The remaining helpers
 * read alarms and dialogs and write capture files.
 */
package jp.co.dalrenex.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.android.AsyncFacebookRunner;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.dalrenex.memory.socials.facebook.FaceBookUtil;
import standin.Recorder;

/** Launches the app from SplashScreen as the system does and plays the native side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The last reply of each name the app sent to the native side. */
    protected final Map<String, JSONObject> replies = new LinkedHashMap<String, JSONObject>();
    /**
     * This is replaced by launchApp in tests that need a second game activity.
     */
    protected AppActivity app;

    @Before
    public void launch() {
        // Static state outlives a test in the same process, so the session, the recorded calls and
        // the posted photos are cleared before launching.
        FaceBookUtil.mFb = null;
        Recorder.calls.clear();
        AsyncFacebookRunner.photos.clear();
        // Each reply the app sends to native code is stored in replies under its name, and a later
        // reply of the same name replaces the earlier one.
        AndroidNDKHelper.setNativeSide((name, parameters) -> replies.put(name, parameters));
        app = launchApp();
    }

    protected static AppActivity launchApp() {
        // Launching through SplashScreen checks that it starts AppActivity and then hands that
        // same intent on, as the system would.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, next).setup().get();
    }

    protected static void send(String method, String json) throws Exception {
        AndroidNDKHelper.receiveCppMessage(method, new JSONObject(json));
        // Work the message posted to the main looper runs here, before the test asserts.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the app started has met the condition. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // This polls up to 1000 rounds of 10 ms, about 10 seconds. Each round idles the looper so
        // results posted back with runOnUiThread are delivered.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            idle();
        }
    }

    protected static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The app's message boxes and dialogs, as the last one shown says it. */
    protected static String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected File capture(byte[] image) throws IOException {
        // The file name is the same on every call, so each capture overwrites the previous one.
        File file = new File(app.getCacheDir(), "capture.png");
        FileUtils.writeByteArrayToFile(file, image);
        return file;
    }
}
