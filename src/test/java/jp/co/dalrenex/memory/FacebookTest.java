/*
 * Drives the Facebook login screen and the shareFacebook message while the tests choose the
 * sign-in outcome and the account through system properties. It checks the welcome text, the kept
 * id and token, the photos posted with their message, and the result dialog after each share. It
 * also checks that one open session serves a later game activity.
 */
package jp.co.dalrenex.memory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import jp.co.dalrenex.memory.commonlib.CustomSharedPreferences;
import jp.co.dalrenex.memory.socials.facebook.FaceBookUtil;
import standin.Recorder;

public class FacebookTest extends AppTestBase {
    /**
     * Clearing facebook.login after every test leaves later tests with a successful sign-in.
     */
    @After
    public void signInOk() {
        System.clearProperty("facebook.login");
    }

    @Test
    public void loginScreenWelcomesTheAccountAndKeepsItsIdAndToken() {
        System.setProperty("facebook.user.id", "4242");
        System.setProperty("facebook.user.name", "Hanako");
        LoginFacebookScreen screen = Robolectric.setupActivity(LoginFacebookScreen.class);
        screen.findViewById(R.id.btnLoginFB).performClick();
        assertEquals("Welcome Hanako", ((TextView) screen.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("4242", CustomSharedPreferences.getPreferences("fbId", ""));
        // The kept token must be the very one the session holds, and the session must be valid.
        assertEquals(FaceBookUtil.mFb.getAccessToken(), CustomSharedPreferences.getPreferences("fbToken", ""));
        assertTrue(FaceBookUtil.mFb.isSessionValid());

        // A second login screen shows the same welcome, so the kept sign-in is reused.
        LoginFacebookScreen second = Robolectric.setupActivity(LoginFacebookScreen.class);
        second.findViewById(R.id.btnLoginFB).performClick();
        assertEquals("Welcome Hanako", ((TextView) second.findViewById(R.id.txtUsername)).getText().toString());
    }

    @Test
    public void failedOrCancelledLoginEnablesTheButtonAgain() {
        // Both an error and a cancel must leave the button enabled for another try and the session
        // invalid.
        for (String outcome : new String[] {"error", "cancel"}) {
            System.setProperty("facebook.login", outcome);
            LoginFacebookScreen screen = Robolectric.setupActivity(LoginFacebookScreen.class);
            Button login = screen.findViewById(R.id.btnLoginFB);
            login.performClick();
            assertTrue(outcome, login.isEnabled());
            assertFalse(FaceBookUtil.mFb.isSessionValid());
        }
    }

    @Test
    public void shareLogsInThenPostsTheCapturedImageWithTheBoxText() throws Exception {
        // The posted message comes from this box text, not from the message field that share
        // sends.
        send("setUpInputShareMessage", "{messageFB:'メモリを解放した',messageTW:'',left:0,top:0,width:0,height:0}");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        share(capture(image));
        assertTrue(FaceBookUtil.mFb.isSessionValid());
        assertEquals(1, AsyncFacebookRunner.photos.size());
        // The posted picture must carry exactly the captured bytes.
        assertArrayEquals(image, AsyncFacebookRunner.photos.get(0).getByteArray("picture"));
        assertEquals("メモリを解放した", AsyncFacebookRunner.photos.get(0).getString("message"));
        assertEquals("シェアしました", lastDialogMessage());

        // An empty capture is not posted: the photo count stays at 1 and the failure dialog shows.
        share(capture(new byte[0]));
        assertEquals(1, AsyncFacebookRunner.photos.size());
        assertEquals("シェア失敗しました", lastDialogMessage());
    }

    @Test
    public void aSecondGameActivityPostsThroughTheOpenSessionWithoutNewLogin() throws Exception {
        send("setUpInputShareMessage", "{messageFB:'first',messageTW:'',left:0,top:0,width:0,height:0}");
        share(capture(new byte[] {1}));
        // This new game activity must post through the session opened for the first share.
        app = launchApp();
        send("setUpInputShareMessage", "{messageFB:'second',messageTW:'',left:0,top:0,width:0,height:0}");
        share(capture(new byte[] {2}));
        assertEquals(2, AsyncFacebookRunner.photos.size());
        assertEquals("second", AsyncFacebookRunner.photos.get(1).getString("message"));
        // Across both posts, authorize succeeds exactly once.
        assertEquals(1, java.util.Collections.frequency(Recorder.calls, "Facebook authorize ok"));
        assertEquals("シェアしました", lastDialogMessage());
    }

    private void share(File capture) throws Exception {
        // The "m" sent here is never what gets posted; the box text set up earlier is.
        send("shareFacebook", new org.json.JSONObject().put("message", "m").put("captureFilePath", capture.getPath()).toString());
    }
}
