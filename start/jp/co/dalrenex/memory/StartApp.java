package jp.co.dalrenex.memory;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.TwitterApiServer;

/**
 * The start, not a test: launches the app in Robolectric from SplashScreen with the stand-ins,
 * gives the device memory figures and a few running processes, then plays the native side. It
 * reads the file named by -Dmessages, one "methodName {json}" a line, sends each through the
 * bridge and prints every reply and message box. Twitter goes to TwitterApiServer on 127.0.0.1,
 * and its sign-in page is answered as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TwitterApiServer twitter = new TwitterApiServer();
        twitter.pointTwitter4j();
        ShadowActivityManager device = shadowOf((ActivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Both figures are in bytes: 812 << 20 is 812 MiB, and 2900 << 20 is 2900 MiB.
        memory.availMem = 812L << 20;
        memory.totalMem = 2900L << 20;
        device.setMemoryInfo(memory);
        // The numbers are ActivityManager importance levels, where 100 is foreground.
        device.setProcesses(Arrays.asList(process("com.example.news", 400), process("com.example.music", 300),
                process("com.example.launcher", 100)));
        AndroidNDKHelper.setNativeSide((name, parameters) -> System.out.println("<- " + name + " " + parameters));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // AppActivity is given the exact intent SplashScreen started, so it sees any extras the
        // splash put there.
        Robolectric.buildActivity(AppActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        System.out.println("started " + AppActivity.class.getSimpleName());
        Dialog shown = null;
        // Without -Dmessages, the file start/messages.txt is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages", "start/messages.txt")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("-> " + line);
            // The first space splits the method name from the JSON. A non-blank line with no space
            // makes indexOf return -1, and substring(0, -1) then throws.
            int space = line.indexOf(' ');
            AndroidNDKHelper.receiveCppMessage(line.substring(0, space), new JSONObject(line.substring(space + 1)));
            // This runs 50 rounds of 20 ms, about one second per message, for background work to
            // finish and for the main looper to deliver its results.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // shown holds the last dialog handled, so a dialog that stays on screen is printed
                // or signed in only once.
                if (dialog != null && dialog != shown && dialog.isShowing()) {
                    shown = dialog;
                    // An AlertDialog is taken as a message box; any other dialog is treated as the
                    // Twitter sign-in page.
                    if (dialog instanceof AlertDialog) {
                        System.out.println("[box] " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                    } else {
                        signIn(dialog);
                    }
                }
            }
        }
        twitter.stop();
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        // Each process gets pid 1 and a package list holding only its own name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    private static void signIn(Dialog dialog) throws Exception {
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("[sign-in page] " + shadowOf(page).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
    }
}
