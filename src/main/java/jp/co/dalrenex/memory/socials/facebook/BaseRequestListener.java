package jp.co.dalrenex.memory.socials.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.IOException;

import jp.co.dalrenex.memory.commonlib.ShowLog;

/**
 * Request listener whose error callbacks only log; subclasses handle the answer and override the
 * errors they care about.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e, Object state) {
		ShowLog.showLogError("Facebook", "request failed: " + e.getMessage());
	}

	public void onIOException(IOException e, Object state) {
		ShowLog.showLogError("Facebook", "network failed: " + e.getMessage());
	}
}
