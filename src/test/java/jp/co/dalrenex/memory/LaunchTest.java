/*
 * Launches the app and sends native messages to check launch-time alarms and service calls, the
 * push setting, the repeating notification and the replies to device queries. It also covers
 * saving an image, opening URLs and the store page, the share input boxes and the ad views. find
 * and visibilities collect views of one class in tree order so the ad assertions can compare them
 * as lists.
 */
package jp.co.dalrenex.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.ad_stir.icon.IconView;
import com.ad_stir.webview.AdstirMraidView;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.dalrenex.memory.service.NotifiService;
import standin.Recorder;

public class LaunchTest extends AppTestBase {
    @Test
    public void firstLaunchAloneSetsTheFirstBootAlarmAndTheServicesHearOfIt() {
        // The first launch sets one alarm due about 4 hours (14,400,000 ms) after the current
        // elapsed time, and the check allows a second of drift.
        long trigger = alarms(app).peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(Math.abs(SystemClock.elapsedRealtime() + 4 * 60 * 60 * 1000 - trigger) < 1000);
        // If the check fails, the recorded calls are printed so a missing one can be seen.
        assertTrue(Recorder.calls.toString(), Recorder.calls.containsAll(Arrays.asList(
                "GrowthPush register YOUR_GCM_SENDER_ID", "GrowthPush trackEvent Launch", "GrowthPush setDeviceTags",
                "Cocos2dxAdManager sendConversionWithUrlScheme", "AnalyticsManager sendStartSession")));

        // A launch a minute later must leave the trigger unchanged. If the alarm were set anew, it
        // would move about 60,000 ms later.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        assertEquals(trigger, alarms(launchApp()).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void settingPushOnOffOnSetsCancelsAndSetsTheAlarm() throws Exception {
        ShadowAlarmManager alarms = alarms(app);
        // Turning push on, off and on again sets one alarm, clears it, and sets it back, repeating
        // every 1,200,000 ms, that is 20 minutes.
        send("settingPush", "{isReceiverPush:1}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        send("settingPush", "{isReceiverPush:0}");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        send("settingPush", "{isReceiverPush:1}");
        assertEquals(1200000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void notificationOpensTheSplashAndItsBroadcastSchedulesTheRepeatOnce() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Started without the 1stTime extra, the service posts no notification.
        Robolectric.buildService(NotifiService.class, new Intent(app, NotifiService.class)).create().startCommand(0, 1);
        idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Intent firstTime = new Intent(app, NotifiService.class).putExtra("1stTime", true);
        Robolectric.buildService(NotifiService.class, firstTime).create().startCommand(0, 2);
        idle();
        // The first-time start posts notification id 1 with the push message, and tapping it opens
        // SplashScreen.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertTrue(shadowOf(notification).getContentText().toString().startsWith(app.getString(R.string.push_message)));
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm repeat = alarms(app).peekNextScheduledAlarm();
        assertEquals(1200000L, repeat.getIntervalMs());
        // getBooleanExtra defaults to true here, so passing proves the repeat's intent sets
        // 1stTime explicitly to false.
        assertFalse(shadowOf(repeat.operation).getSavedIntent().getBooleanExtra("1stTime", true));

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(repeat.operation);
        // Even after the repeat is cancelled, another first-time start schedules nothing, so the
        // repeat is set up only once.
        Robolectric.buildService(NotifiService.class, firstTime).create().startCommand(0, 3);
        idle();
        assertNull(alarms(app).peekNextScheduledAlarm());
    }

    @Test
    public void uuidNavigationBarAndSavedImageAreAnswered() throws Exception {
        send("getUUID", "{}");
        // UUID.fromString throws on malformed text, so parsing the reply is the assertion itself.
        UUID.fromString(replies.get("returnUUID").getString("UDID"));
        send("getHeightOfNavigationBar", "{}");
        assertEquals(48, replies.get("getHeightOfNavigationBar").getInt("height"));

        File source = new File(app.getCacheDir(), "shot.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(source));
        // This is called directly with the JSON a native message would carry.
        app.saveImageToPhotos(new org.json.JSONObject().put("captureFilePath", source.getPath()));
        // The saved copy is found through the path handed to the media scanner.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // The copy sits in a folder one level below the public Pictures directory.
        assertEquals(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                saved.getParentFile().getParentFile());
        // The file name must contain no colon.
        assertFalse(saved.getName(), saved.getName().contains(":"));
        // Bytes 1 to 3 reading PNG and an 8-pixel width show that a decodable copy of the 8x8
        // source bitmap was written.
        assertEquals("PNG", new String(FileUtils.readFileToByteArray(saved), 1, 3, "ASCII"));
        assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void openUrlAndReviewStartViewIntents() throws Exception {
        send("openURL", "{url:'https://example.com/news'}");
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(app).getNextStartedActivity().getData());
        // The static openURL starts the same VIEW intent as the openURL message.
        AppActivity.openURL("https://example.com/more");
        assertEquals(Uri.parse("https://example.com/more"), shadowOf(app).getNextStartedActivity().getData());
        send("reviewApp", "{}");
        // Reviewing opens the store details page for this app's package.
        assertEquals("market://details?id=jp.co.dalrenex.memory", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareBoxesShowOneAtATimeWithTheirTextThenHide() throws Exception {
        // Setting up alone fills the boxes but leaves the layout hidden.
        send("setUpInputShareMessage", "{messageFB:'fb text',messageTW:'tw text',left:10,top:20,width:300,height:100}");
        assertEquals(View.GONE, app._layout.getVisibility());
        send("showInputShareMessage", "{shareFB:true}");
        assertEquals(View.VISIBLE, app._layout.getVisibility());
        // shareFB picks which single box is visible, and the other is GONE.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(app._editFB.getVisibility(), app._editTW.getVisibility()));
        assertEquals("fb text", app._editFB.getText().toString());
        send("showInputShareMessage", "{shareFB:false}");
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(app._editFB.getVisibility(), app._editTW.getVisibility()));
        assertEquals("tw text", app._editTW.getText().toString());
        // Hiding hides the whole layout, whichever box was showing.
        send("hideInputShareMessage", "{}");
        assertEquals(View.GONE, app._layout.getVisibility());
    }

    @Test
    public void adMessagesReachTheAdNetworks() throws Exception {
        View content = app.findViewById(android.R.id.content);
        // These expected counts are whatever each message adds to the content view: one icon view
        // here, and two after showAll.
        send("showIconAds", "{noIcon:4,position:1,spotNo:3}");
        assertEquals(1, find(content, IconView.class).size());
        send("showBannerAds", "{}");
        // Of the two banner views, in tree order, showBannerAds makes only the first visible.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), visibilities(find(content, AdstirMraidView.class)));
        send("showAll", "{noIcon:2,spotNo:5}");
        assertEquals(2, find(content, IconView.class).size());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibilities(find(content, AdstirMraidView.class)));
        // hideAll removes every icon view and hides both banners.
        send("hideAll", "{}");
        assertEquals(0, find(content, IconView.class).size());
        assertEquals(Arrays.asList(View.GONE, View.GONE), visibilities(find(content, AdstirMraidView.class)));

        send("showPopUpAds", "{}");
        // The pop-up ad message must record a showAd call for its spot id.
        assertTrue(Recorder.calls.contains("ImobileSdkAd showAd YOUR_IMOBILE_SPOT_ID"));
        send("showAppliPromotion", "{}");
        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals(AMoAdSdkWallActivity.class.getName(), wall.getComponent().getClassName());
        // The promotion wall opens as its own activity and carries the app key as an extra.
        assertEquals("YOUR_AMOAD_APP_KEY", wall.getStringExtra("appKey"));
    }

    /**
     * The search is depth-first in tree order, and the children of a matching view are not
     * searched further.
     */
    private static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The visibilities come back in the same order as the views, so they can be compared as a
     * list.
     */
    private static List<Integer> visibilities(List<View> views) {
        List<Integer> result = new ArrayList<Integer>();
        for (View view : views) {
            result.add(view.getVisibility());
        }
        return result;
    }
}
