/*
 * Runs the Twitter share through the bridge's send call against TwitterApiServer. Each share signs
 * in when needed by playing the sign-in dialog's WebView, and then the test checks both the posts
 * the server recorded and the message box that was shown. The before step empties the recorded
 * posts and sets the share box text that each tweet must carry.
 */
package jp.co.dalrenex.memory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.TwitterApiServer;

public class TwitterTest extends AppTestBase {
    /** One for the whole run: twitter4j reads its settings once. */
    private static TwitterApiServer twitter;

    @Before
    public void twitterServer() throws Exception {
        // The server is started and pointed at only once; later tests reuse it.
        if (twitter == null) {
            twitter = new TwitterApiServer();
            twitter.pointTwitter4j();
        }
        twitter.posts.clear();
        // The tweet text comes from messageTW here, not from the "m" message sent with the share.
        // The assertions on the post text rely on this.
        send("setUpInputShareMessage", "{messageFB:'',messageTW:'ツイートする',left:0,top:0,width:0,height:0}");
    }

    @Test
    public void firstShareSignsInThenBothPostTheBoxTextAndTheImage() throws Exception {
        // The image bytes are arbitrary and are compared byte for byte with the upload the server
        // received.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10};
        File capture = capture(image);
        share(capture);
        signIn();
        await(() -> replies.containsKey("shareCallback"));
        assertEquals("ツイートする", twitter.posts.get(0).text);
        assertArrayEquals(image, twitter.posts.get(0).image);
        assertEquals("投稿しました", lastDialogMessage());

        // The second share runs with the session already signed in, so no sign-in dialog appears.
        // Exactly one new dialog, the result box, is expected.
        replies.clear();
        int dialogs = ShadowDialog.getShownDialogs().size();
        share(capture);
        await(() -> replies.containsKey("shareCallback"));
        assertEquals(2, twitter.posts.size());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("投稿しました", lastDialogMessage());
    }

    @Test
    public void aPostThatFailsReportsTheFailure() throws Exception {
        File capture = capture(new byte[] {1});
        share(capture);
        // Deleting the capture before signing in leaves the post nothing to upload, so the server
        // records no post and the failure box is shown.
        capture.delete();
        signIn();
        await(() -> replies.containsKey("shareCallback"));
        assertEquals(0, twitter.posts.size());
        assertEquals("投稿失敗しました", lastDialogMessage());
    }

    @Test
    public void closingTheSignInDialogReportsTheFailure() throws Exception {
        share(capture(new byte[] {1}));
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Pressing back dismisses the sign-in dialog, and idle then runs the main looper so that
        // the callback and the box appear.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertTrue(replies.containsKey("shareCallback"));
        assertEquals("投稿失敗しました", lastDialogMessage());
        assertEquals(0, twitter.posts.size());
    }

    @Test
    public void withNoNetworkNothingIsPosted() throws Exception {
        // With no active network, the share must show no dialog and send no reply.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share(capture(new byte[] {1}));
        // The sleep and idle give any background work time to act before the test asserts that
        // nothing happened.
        Thread.sleep(200);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(replies.containsKey("shareCallback"));
        assertEquals(0, twitter.posts.size());
    }

    private void share(File capture) throws Exception {
        send("shareTwister", new JSONObject().put("message", "m").put("captureFilePath", capture.getPath()).toString());
    }

    /** The user signs in on the page the dialog shows, which sends the browser to the callback. */
    private static void signIn() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Opening the sign-in URL without following redirects yields the Location header, which is
        // the callback a browser would be sent to. Handing it to the WebViewClient plays that
        // navigation.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String callback = connection.getHeaderField("Location");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
    }
}
