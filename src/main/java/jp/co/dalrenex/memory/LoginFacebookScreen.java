/*
 * Lets the user sign in to Facebook and post to the wall through a FaceBookUtil helper, with this
 * activity registered as the helper's listener. The login button disables itself and starts login.
 * The helper reports back through the callbacks here: a fetched profile's id is saved to
 * preferences, the name is shown and a wall post follows, while a failure or cancel re-enables the
 * button. onActivityResult passes returned results to the helper. The preference store is
 * initialised in onCreate before the saved token and id are read.
 */
package jp.co.dalrenex.memory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.dalrenex.memory.commonlib.Constant;
import jp.co.dalrenex.memory.commonlib.CustomSharedPreferences;
import jp.co.dalrenex.memory.commonlib.ShowLog;
import jp.co.dalrenex.memory.socials.facebook.FaceBookProfiles;
import jp.co.dalrenex.memory.socials.facebook.FaceBookUtil;

public class LoginFacebookScreen extends Activity implements FaceBookUtil.OnFaceBoookListener {
	/**
	 * Helper used by the buttons and callbacks; onCreate assigns it on both branches, so it is set
	 * before any click or activity result.
	 */
	FaceBookUtil mFb;
	FaceBookProfiles mfbProfile;
	private static final String TAG = "LoginScreen";
	
	Button btnLogin;
	Button btnPostImage;
	TextView txtName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_login);
		// Must run before the reads below: without a stored context the String getter returns
		// null, and the length checks would throw.
		CustomSharedPreferences.init(this);
		
		btnLogin = (Button) findViewById(R.id.btnLoginFB);
		btnPostImage = (Button) findViewById(R.id.btnPostImage);
		txtName = (TextView) findViewById(R.id.txtUsername);
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static FaceBookUtil.mFb is checked, not this field; a new helper replaces
				// the field only when there is no static instance or it has no session.
				if(FaceBookUtil.mFb == null || FaceBookUtil.mFb.getSession() == null){
					mFb = new FaceBookUtil(LoginFacebookScreen.this, LoginFacebookScreen.this);
					mFb.setListener(LoginFacebookScreen.this);
				}
				// Stays disabled until onFail or onCancel re-enables it, so repeated taps cannot
				// start a second login meanwhile.
				btnLogin.setEnabled(false);
				mFb.login(true);
			}
		});
		
		btnPostImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FaceBookUtil.mFb == null || FaceBookUtil.mFb.getSession() == null){
					mFb = new FaceBookUtil(LoginFacebookScreen.this, LoginFacebookScreen.this);
					mFb.setListener(LoginFacebookScreen.this);
				}
				mFb.postImageonWall("sasasa", null);
			}
		});
		
		final String fbToken 	= CustomSharedPreferences.getPreferences(Constant.FACEBOOK_TOKEN, "");
		final String fbID 		= CustomSharedPreferences.getPreferences(Constant.FACEBOOK_ID, "");
		
		if(FaceBookUtil.mFb == null || FaceBookUtil.mFb.getSession() == null){
			mFb = new FaceBookUtil(this, this);
			mFb.setListener(this);
		}else{
			// A session is open: this screen still needs its own helper, which restores the
			// saved token, so it stays signed in.
			mFb = new FaceBookUtil(this, this);
			mFb.setListener(this);
			if (fbToken.length()>0 && fbID.length()>0){
			}
		}
	}

	@Override
	public void onLoginSuccess() {
		ShowLog.showLogError(TAG, "onLoginSuccess");
	}

	@Override
	public void onGetProfileSuccess(FaceBookProfiles fbHodler) {
		ShowLog.showLogError(TAG, "get profile Success" + fbHodler.getName());
		mfbProfile = fbHodler;
		// Stores the profile id under the same key that onCreate and onResume read.
		CustomSharedPreferences.setPreferences(Constant.FACEBOOK_ID, mfbProfile.getId());
		
		txtName.setText("Welcome " +  fbHodler.getName());
		mFb.postImageonWall("dsdsds", null);

	}

	@Override
	public void onGetProfileFail(FaceBookProfiles fbHodler) {
		ShowLog.showLogError(TAG, "get profile Fail" + fbHodler.getName());

	}
	
	@Override
	public void onFail(String messsage, int errorCode, String errorType) {
		ShowLog.showLogError(TAG, "FAIL" + messsage);
		btnLogin.setEnabled(true);
	}

	@Override
	public void onCancel(String messsage) {
		btnLogin.setEnabled(true);
	}

	@Override
	public void onLogoutSuccess() {
		ShowLog.showLogError(TAG, "Logout Success");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result of the sign-in activity to the helper before the platform's own
		// handling.
		mFb.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs the stored id and token, showing the text null when either is absent.
		ShowLog.showLogError(TAG, "FB ID " + CustomSharedPreferences.getPreferences(Constant.FACEBOOK_ID, "null"));
		ShowLog.showLogError(TAG, "FB token " + CustomSharedPreferences.getPreferences(Constant.FACEBOOK_TOKEN, "null"));
	}

	@Override
	public void postFacebookComplete() {
		
	}

	@Override
	public void postFacebookFailed() {
		
	}
}
