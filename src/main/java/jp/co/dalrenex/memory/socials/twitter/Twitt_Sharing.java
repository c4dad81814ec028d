/*
 * shareToTwitter reads the kept access token, then works on a worker thread. With a token it posts
 * at once. Without one it fetches a request token and hands it to the UI thread, where showSignIn
 * opens the sign-in page in a dialog. The dialog's web view catches CALLBACK_URL, trades the
 * verifier for an access token, keeps the pair in preferences and posts. Every path ends in
 * report, which reads the listener only when the outcome arrives on the UI thread.
 */
package jp.co.dalrenex.memory.socials.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import jp.co.dalrenex.memory.commonlib.CustomSharedPreferences;
import jp.co.dalrenex.memory.commonlib.ShowLog;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Posts a message with an image to Twitter. Until an access token is kept the user signs in
 * first, in a web view dialog. The network work runs off the UI thread; the listener hears the
 * outcome on the UI thread.
 */
public class Twitt_Sharing {
	private static final String TAG = "Twitt_Sharing";
	/** The sign-in page sends the browser here with the verifier. */
	public static final String CALLBACK_URL = "memory-twitter://callback";
	/**
	 * These keys hold the access token pair, so later shares skip the sign-in.
	 */
	private static final String PREF_ACCESS_TOKEN = "twitterAccessToken";
	private static final String PREF_ACCESS_SECRET = "twitterAccessSecret";

	public interface ShareTwitterListener {
		public void postTwitterComplete();
		public void postTwitterFailed();
	}

	private final Activity mActivity;
	private final String mConsumerKey;
	private final String mConsumerSecret;
	private ShareTwitterListener mListener;

	public Twitt_Sharing(Activity activity, String consumerKey, String consumerSecret) {
		mActivity = activity;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public void setListener(ShareTwitterListener listener) {
		mListener = listener;
	}

	public void shareToTwitter(final String message, final File image) {
		final Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(mConsumerKey, mConsumerSecret);
		// These are read on the calling thread. An empty token, the default when nothing is kept,
		// means there has been no sign-in yet, and the secret then goes unused.
		final String token = CustomSharedPreferences.getPreferences(PREF_ACCESS_TOKEN, "");
		final String secret = CustomSharedPreferences.getPreferences(PREF_ACCESS_SECRET, "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (token.length() > 0) {
						twitter.setOAuthAccessToken(new AccessToken(token, secret));
						post(twitter, message, image);
					} else {
						// The request token ties the sign-in to CALLBACK_URL. The dialog must be
						// built on the UI thread, so it is handed over with runOnUiThread.
						final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showSignIn(twitter, requestToken, message, image);
							}
						});
					}
				} catch (TwitterException e) {
					// Any failure here, in posting with a kept token or in fetching the request
					// token, ends the share as failed.
					ShowLog.showLogError(TAG, "sign-in failed: " + e.getMessage());
					report(false);
				}
			}
		}).start();
	}

	private void showSignIn(final Twitter twitter, final RequestToken requestToken, final String message,
			final File image) {
		final Dialog dialog = new Dialog(mActivity);
		WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every page other than the callback loads normally inside the web view.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// dismiss does not fire the cancel listener set below, so a completed sign-in is
				// not reported as a failure.
				dialog.dismiss();
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Trading the verifier is network work, so it runs off the UI thread
							// like the first request.
							AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
							// Keeping the pair lets the next shareToTwitter post directly, without
							// the dialog.
							CustomSharedPreferences.setPreferences(PREF_ACCESS_TOKEN, accessToken.getToken());
							CustomSharedPreferences.setPreferences(PREF_ACCESS_SECRET, accessToken.getTokenSecret());
							post(twitter, message, image);
						} catch (TwitterException e) {
							ShowLog.showLogError(TAG, "sign-in failed: " + e.getMessage());
							report(false);
						}
					}
				}).start();
				// Returning true stops the web view from trying to load the callback URL itself.
				return true;
			}
		});
		// Closed without signing in (Back): the share ends as failed.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface closed) {
				report(false);
			}
		});
		webView.loadUrl(requestToken.getAuthorizationURL());
		dialog.setContentView(webView);
		dialog.show();
	}

	/** Runs off the UI thread. */
	private void post(Twitter twitter, String message, File image) {
		StatusUpdate status = new StatusUpdate(message);
		status.setMedia(image);
		try {
			twitter.updateStatus(status);
			// The share is reported complete only when updateStatus returns without throwing.
			report(true);
		} catch (TwitterException e) {
			ShowLog.showLogError(TAG, "post failed: " + e.getMessage());
			report(false);
		}
	}

	private void report(final boolean posted) {
		// Outcomes arrive from worker threads, so they are moved to the UI thread. With no
		// listener set, the outcome is dropped.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (posted) {
					mListener.postTwitterComplete();
				} else {
					mListener.postTwitterFailed();
				}
			}
		});
	}
}
