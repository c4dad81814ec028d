/*
 * Sets the shadow device to 300 MB free of 1000 MB, with one process each of cached, service and
 * visible importance plus this app. It sends the memory messages and checks the reply names, the
 * percents and how far each scan kills. It also runs the memory test screen and the review dialog.
 */
package jp.co.dalrenex.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MemoryTest extends AppTestBase {
    private ShadowActivityManager device;

    @Before
    public void deviceFigures() {
        device = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MB of 1000 MB gives a free percent of 30. These figures do not change when packages
        // are killed, so any freed-memory figure comes out as 0.
        memory.availMem = 300L << 20;
        memory.totalMem = 1000L << 20;
        device.setMemoryInfo(memory);
        // The last package a scan kills tells how far it went: never this app, never a visible one.
        device.setProcesses(Arrays.asList(process("com.cached", 400), process("com.service", 300),
                process("com.visible", 200), process(app.getPackageName(), 400)));
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        // Each process lists only its own package, so killing it targets exactly that name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    @Test
    public void checkMemoryRepliesTheFreePercentUnderTheNameAutoCheckChooses() throws Exception {
        // autoCheck 0 and 1 select different reply names for the same free percent of 30.
        send("checkMemory", "{isDeepRelease:0,autoCheck:0}");
        assertEquals(30, replies.get("checkMemoryWithData").getInt("freeMemory"));
        send("checkMemory", "{isDeepRelease:0,autoCheck:1}");
        assertEquals(30, replies.get("checkMemoryPeriodWithData").getInt("freeMemory"));
    }

    @Test
    public void checkMemoryWithoutAutoCheckSendsNoReply() throws Exception {
        send("checkMemory", "{isDeepRelease:0}");
        // Without autoCheck, no reply of any name is sent.
        assertTrue(replies.isEmpty());
    }

    @Test
    public void releaseKillsOtherBackgroundPackagesAndDeepReleaseKillsServicesToo() throws Exception {
        send("releaseMemory", "{isDeepRelease:0}");
        // A plain scan spares importance up to IMPORTANCE_SERVICE (300). Only com.cached (400) and
        // this app (400, skipped by name) exceed it, so com.cached is the last package killed.
        assertEquals("com.cached", device.getBackgroundPackage());
        assertEquals(30, replies.get("releaseMemoryWithData").getInt("freeMemory"));

        send("getFreeMemoryAfter", "{isDeepRelease:1}");
        // A deep scan spares only up to IMPORTANCE_PERCEPTIBLE (230). com.service (300) is killed
        // after com.cached, and com.visible (200) is spared.
        assertEquals("com.service", device.getBackgroundPackage());
        // availMem stays at 300 MB through the kills, so this reply must carry 0 while the plain
        // release replied 30.
        assertEquals(0, replies.get("checkMemoryAfterWithData").getInt("freeMemory"));
    }

    @Test
    public void testScreenShowsThePercentAndTheSnapshotsAroundARelease() {
        TextMemoryActivity screen = Robolectric.setupActivity(TextMemoryActivity.class);
        TextView info = screen.findViewById(R.id.txtInfo);
        screen.findViewById(R.id.btnCheckMemory).performClick();
        assertEquals("\n-------------start check percent memory free-------------\n30"
                + "\n-------------end check percent memory free-------------", info.getText().toString());

        screen.findViewById(R.id.btnReleaseMemory).performClick();
        // Splitting on the before and after markers leaves the release result in element 1 and the
        // memory snapshots in elements 0 and 2.
        String[] shown = info.getText().toString().split("-------------(before|after) kill app-------------");
        assertEquals("\n0\n", shown[1]);
        assertTrue(shown[0].contains("Java heap free: ") && shown[2].contains("Java heap free: "));
        assertEquals("com.cached", device.getBackgroundPackage());
    }

    @Test
    public void reviewDialogsYesOpensTheStorePage() throws Exception {
        send("showReview", "{level:5}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lastDialogMessage().contains("5"));
        // No activity starts while the dialog is only showing.
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing yes opens the store page for this app's package.
        assertEquals("market://details?id=jp.co.dalrenex.memory", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
