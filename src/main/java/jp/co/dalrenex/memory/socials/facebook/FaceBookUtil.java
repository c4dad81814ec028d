/*
 * Wraps the legacy Facebook Android SDK for one activity. It covers login through the authorize
 * dialog, fetching the user's profile, posting a photo and clearing the session, and reports every
 * outcome to a single OnFaceBoookListener. The Facebook object sits in a static field that each
 * constructor replaces and that restore() fills from CustomSharedPreferences, so static calls see
 * the session of the most recently built instance. A successful login starts a profile request by
 * itself. Its JSON is parsed into a FaceBookProfiles kept in fbHolder, whose id save() stores
 * along with the token.
 */
package jp.co.dalrenex.memory.socials.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import jp.co.dalrenex.memory.R;
import jp.co.dalrenex.memory.commonlib.Constant;
import jp.co.dalrenex.memory.commonlib.CustomSharedPreferences;
import jp.co.dalrenex.memory.commonlib.ShowLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookUtil {
	private static final boolean DEBUG = true;
	public static final String TAG = "FaceBookUtil";
	
	private Handler mHandler;
	public static Facebook mFb;
	private AsyncFacebookRunner mAsyncRunner;
	public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = -1;
	private Thread mThread;

	private Context mContext;
	private Activity mActivity;
	private String permissions[] = {
		"user_about_me",
		"user_birthday",
		"user_photos",
		"user_relationships",
		"email",
		"user_interests",
		"user_relationship_details",
		"user_friends",
		"user_location",
		"publish_actions"
		};
	private String[] mPermissions;
	private int mActivityCode;
	public OnFaceBoookListener mListener;
	public static int mWaitCounter;

	private FaceBookProfiles fbHolder;
	
	/**
	 * Order matters here: mFb must exist before restore() reads into it, and the async runner
	 * wraps this same mFb. Building a second instance replaces the static mFb for every other
	 * instance.
	 */
	public FaceBookUtil(Context context , Activity activity) {
		mContext = context;
		mActivity = activity;
		mActivityCode = AUTHORIZE_ACTIVITY_RESULT_CODE;
		mPermissions = permissions;
		mHandler = new Handler();
		mFb =  new Facebook(mActivity.getString(R.string.app_id_facebook));
		mFb.publishInstall(context); 
		mAsyncRunner = new AsyncFacebookRunner(mFb);   
		fbHolder = new FaceBookProfiles();
		mWaitCounter = 0;
		restore();
	} 
	
	/**
	 * Must be forwarded from the activity's onActivityResult so that the authorize flow started
	 * here can complete and reach LoginDialogListener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		mFb.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * call back
	 * @param listener
	 */
	public void setListener(OnFaceBoookListener listener) {
		mListener = listener;
	}
	
	/**
	 * login request
	 */
	public void login(boolean mForceLogin) {
		try {
			// This acts as a toggle. Without a valid session, or when forced, the authorize dialog
			// opens. With a valid session and no force, the call logs out instead, and the result
			// arrives through LogoutRequestListener.
			if (!mFb.isSessionValid() || mForceLogin) {  
				ShowLog.showLogDebug("DevA- login" , "authorize");  
				mFb.authorize(mActivity, mPermissions, mActivityCode,   
						new LoginDialogListener());
			} else {
				AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
				asyncRunner.logout(mActivity.getApplicationContext(),
					new LogoutRequestListener());
			}
		} catch (Exception e) {
			// Any exception thrown while starting either flow is reported as a network failure
			// with code -2222.
			if (mListener != null) {
				mListener.onFail("Error network",-2222,"network");
			}
		}
	}
	
	/**
	 * get profile (authorize first if session is invalid)
	 */

	public void getProfile() {
		// With no valid session this only authorizes. LoginDialogListener.onComplete then calls
		// getProfile again, and that call takes the request branch.
		if (!mFb.isSessionValid()) {
			mFb.authorize(mActivity, mPermissions, mActivityCode,
					new LoginDialogListener());
		} else {
			try {
				Bundle params = new Bundle();
				params.putString("fields",
						"id,name,gender,birthday,relationship_status,friends,interested_in,picture");
				// Requests only the listed fields. The reply reaches UserRequestListener, and its
				// parse result replaces fbHolder.
				mAsyncRunner.request("me", params, new UserRequestListener());
			} catch (FacebookError e) {
				if (mListener != null) {
					mListener.onGetProfileFail(null);
				}
			} catch (Exception e) {
				if (mListener != null) {
					mListener.onGetProfileFail(null);
				}
			}

		}
	}

	//parse userdata

	
	private FaceBookProfiles parseData(String json) throws JSONException  {
		// Each call builds a fresh holder instead of filling the field.
		FaceBookProfiles fbHolder = new FaceBookProfiles();
		JsonElement jement = new JsonParser().parse(json);
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Object.class, new NaturalDeserializer());
		Gson gson = gsonBuilder.create();
		Object natural = gson.fromJson(jement, Object.class);
		// The cast requires the deserialized top-level value to be a HashMap. Anything else throws
		// ClassCastException, which UserRequestListener's generic catch reports as a profile
		// failure.
		HashMap<String, Object> map = (HashMap<String, Object>) natural;
		ShowLog.showLogDebug("DevA - parseData", map.toString());
		fbHolder.parse(map);
		return fbHolder;
	}

	/**
	 * restore saved session
	 */
	public static void restore() {
		// This is static and reads the static mFb, so it only works after a constructor has set
		// mFb.
		CustomSharedPreferences.restoreFacebookSession(mFb);
		
	}

	/**
	 * save setting to locail
	 */
	public void save() {
		// The id comes from the last profile parse. Before any profile has arrived, it is read
		// from the empty holder created in the constructor.
		CustomSharedPreferences.saveFacebookSession(mFb.getAccessToken(), fbHolder.getId(),
				mFb.getAccessExpires(), mFb.getLastAccessUpdate());
	}
	
	/**
	 * clear token
	 */
	public void clear() {
		mFb.setAccessToken(null);
		// The expiry is set one second in the past so the session no longer counts as valid, and
		// the next login or getProfile goes through authorize.
		mFb.setAccessExpires(System.currentTimeMillis() - 1000);
	}

	
	public void logout() {
		// Only WebView session cookies are removed. The Facebook object's token stays until
		// clear() is called.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookie= CookieManager.getInstance();
	    cookie.removeSessionCookie();
	}
	
	/**
	 * get Facebook avarta
	 * @return
	 */
	public static String getFaceBookAvarta() {
		String fbId = CustomSharedPreferences.getPreferences(Constant.FACEBOOK_ID, "");
		// redirect=false asks the Graph API for JSON that describes the picture instead of the
		// image itself.
		String fAvarta ="http://graph.facebook.com/" + fbId + "/picture?width=9999&redirect=false";
		return fAvarta;
	}
	
	/**
	 * post Iamge  on wall
	 * @param message
	 * @param data
	 */
	public void postImageonWall(String message,byte[] data) {
		// As in getProfile, a missing session only starts authorize. After login, getProfile runs
		// but the post is not retried.
		if (!mFb.isSessionValid()) {
			mFb.authorize(mActivity, mPermissions, mActivityCode,
					new LoginDialogListener());
		} else {
			try {
				Bundle params = new Bundle();
				params.putString("access_token", mFb.getAccessToken());
				params.putString("message", message);
				
				params.putByteArray("picture", data);
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFb);
				// The result arrives in SampleUploadListener.
				mAsyncRunner.request("me/photos", params, HttpMethod.POST.toString(), 
						new SampleUploadListener(), null); 
			}catch (FacebookException e) {
				
			} 


		}
	}
	/**
	 * inner class
	 *
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// The profile request starts before the token is stored and before onLoginSuccess. Its
			// result arrives later through UserRequestListener.
			getProfile();  
			ShowLog.showLogError("DevB", "----onComplete-----LoginDialogListener");
			ShowLog.showLogDebug("DevA", "facebook token received"); 
			CustomSharedPreferences.setPreferences(Constant.FACEBOOK_TOKEN, mFb.getAccessToken());
			if (mListener != null) {
				mListener.onLoginSuccess();
			}
		}

		public void onFacebookError(FacebookError error) {
			ShowLog.showLogDebug("DevA", "onFacebookError: " + error.getMessage());
			if (mListener != null) {
				mListener.onFail(error.getMessage(), error.getErrorCode(),error.getErrorType());
			}
		}

		public void onError(DialogError error) {
			ShowLog.showLogDebug("DevA", "error: " + error.getMessage());
			if (mListener != null) {
				mListener.onFail(error.getMessage(), error.getErrorCode(),error.getFailingUrl());
			}
		}

		public void onCancel() {
			if (mListener != null) {
				mListener.onCancel("user has cancel");
			}
		}
	}
	public class UserRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			if (DEBUG)
				ShowLog.showLogDebug("DevA", "UserRequestListener response: " + response);
			try {
				// If parsing fails, fbHolder keeps its previous value, and that value is what
				// onGetProfileFail receives.
				fbHolder = parseData(response);
				
				if (mListener != null) {
					mListener.onGetProfileSuccess(fbHolder);
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.onGetProfileFail(fbHolder);
				}
			}catch (Exception e) {
				// An existing message is kept. The exception's message is filled in only when none
				// is set.
				if (fbHolder.getMessage() == null) {
					fbHolder.setMessage(e.getMessage());
				} 
				if (mListener != null) {
					mListener.onGetProfileFail(fbHolder);
				}
			}
		}
		 
		/**
		 * A network failure in the profile request goes to onFail with code 100 and the
		 * exception's class name as the error text.
		 */
		public void onIOException(final IOException e, final Object state) { 
			e.printStackTrace();
			if (mListener != null) {
				mListener.onFail(e.getMessage(), 100,e.getClass().getName());
			}
		}

	}

	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, Object state) {
			if (DEBUG) ShowLog.showLogDebug("DevA","LogoutRequestListener: "+ response);
			if (mListener != null) {
				mListener.onLogoutSuccess();
			}
		}

		/**
		 * A Facebook error during logout is still reported as a successful logout.
		 */
		@Override
		public void onFacebookError(FacebookError e, Object state) {
			if (DEBUG) ShowLog.showLogDebug("DevA","LogoutRequestListener: "+ e.getMessage());
			if (mListener != null) {
				mListener.onLogoutSuccess();
			}
		}
		
		@Override
		public void onIOException(IOException e, Object state) {
			if (DEBUG) ShowLog.showLogDebug("DevA","onIOException: "+ e.getMessage());
			if (mListener != null) {
				mListener.onFail("", -200, "");
			}
		}
	}
	/**
	 * inner class post image
	 *
	 */
public class SampleUploadListener extends BaseRequestListener {

	    public void onComplete(String response, Object state) {
	        try {
	            // process the response here
	            if (DEBUG) Log.d("DevC -POst Image", "Response: " + response.toString());
	            JSONObject json = Util.parseJson(response);
	            // A reply that contains an error key counts as a failure even though the request
	            // completed.
	            if (json.has("error")) {
	        		if (mListener != null) {  
	    				mListener.postFacebookFailed();
	    			}  
	            }else {
	            	if (mListener != null) { 
	    				mListener.postFacebookComplete();
	    			} 
	            }
	        } catch (JSONException e) {
	            Log.w("Facebook-Example", "JSON Error in response");
	            if (mListener != null) { 
    				mListener.postFacebookFailed();
    			} 
	        } catch (FacebookError e) {
	            Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
	            if (mListener != null) { 
    				mListener.postFacebookFailed();
    			}
	        }
	    }

	    public void onFacebookError(FacebookError e, final Object state) {
	        if (mListener != null) { 
				mListener.postFacebookFailed();
			}
	    }
	}

	
	/**
	 * Implementers must provide all eight callbacks. Which ones fire depends on the flow: login,
	 * profile, logout or photo post.
	 */
	public interface OnFaceBoookListener {
		public void onLoginSuccess(); 
		public void onGetProfileSuccess(FaceBookProfiles response);
		public void onLogoutSuccess();
		public void onFail(String messase, int code, String error);
		public void onCancel(String message);
		public void postFacebookComplete();
		public void postFacebookFailed();
		public void onGetProfileFail(FaceBookProfiles response);  
	}

}
