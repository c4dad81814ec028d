/*
 * Wraps one private SharedPreferences file in static methods, keeping the context, the preference
 * object and an editor in shared static fields. init stores the context. The String getter and
 * setter call refresh to reopen the file and get a fresh editor each time. The boolean, int, float
 * and long overloads, saveFacebookSession, restoreFacebookSession and removePreferences use
 * whatever the fields last held. clearAll and clearUserInfo also null FaceBookUtil.mFb, the static
 * instance that screens check before building a new helper.
 */
package jp.co.dalrenex.memory.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

import jp.co.dalrenex.memory.socials.facebook.FaceBookUtil;

public class CustomSharedPreferences {

	private static SharedPreferences sharedPre;
	private static SharedPreferences.Editor editor;
	private static Context appContext;

	/**
	 * A null context clears both cached fields, after which every getter returns its null, false
	 * or zero fallback instead of the default.
	 */
	public static void init(final Context context) {
		appContext = context;

		if (context != null) {
			sharedPre = context.getSharedPreferences(
					Constant.CUSTOM_SHAREDPREFERNCES, Context.MODE_PRIVATE);
			editor = sharedPre.edit();
		} else {
			editor = null;
			sharedPre = null;
		}
	}

	private static void refresh() {
		if (appContext != null) {
			sharedPre = appContext.getSharedPreferences(Constant.CUSTOM_SHAREDPREFERNCES,
					Context.MODE_PRIVATE);
			editor = sharedPre.edit();
		} else {
			editor = null;
			sharedPre = null;
		}
	}

	/**
	 * Needs init with a non-null context first, since it reads appContext without a check;
	 * clearUserInfo and logOut share this rule.
	 */
	public static void clearAll() {
		sharedPre = appContext.getSharedPreferences(Constant.CUSTOM_SHAREDPREFERNCES,
				Context.MODE_PRIVATE);
		editor = sharedPre.edit();

		editor.clear();
		editor.commit();
		FaceBookUtil.mFb = null;
	}

	public static synchronized void setPreferences(String preName, String value) {
		refresh();
		if (editor != null) {
			editor.putString(preName, value);
			editor.commit();
		}
	}

	public static String getPreferences(String preName, String defaultValue) {
		refresh();
		// With no context this returns null rather than defaultValue, so callers passing an empty
		// default can still get null.
		return (sharedPre != null ? sharedPre.getString(preName, defaultValue) : null);

	}

	public static synchronized void setPreferences(String preName, boolean value) {
		// Uses the cached editor without refreshing, so it writes only after init or a String call
		// has set one.
		if (editor != null) {
			editor.putBoolean(preName, value);
			editor.commit();
		}
	}

	public static boolean getPreferences(String preName, boolean defaultValue) {
		// Returns false, not defaultValue, when nothing has been cached; the int, float and long
		// getters below return 0 the same way.
		return (sharedPre != null ? sharedPre.getBoolean(preName, defaultValue) : false);

	}

	public static synchronized void setPreferences(String preName, int value) {
		if (editor != null) {
			editor.putInt(preName, value);
			editor.commit();
		}
	}

	public static int getPreferences(String preName, int defaultValue) {
		return (sharedPre != null ? sharedPre.getInt(preName, defaultValue) : 0);
	}

	public static synchronized void setPreferences(String preName, float value) {
		if (editor != null) {
			editor.putFloat(preName, value);
			editor.commit();
		}
	}

	public static float getPreferences(String preName, float defaultValue) {
		return (sharedPre != null ? sharedPre.getFloat(preName, defaultValue) : 0);
	}

	public static synchronized void setPreferences(String preName, long value) {
		if (editor != null) {
			editor.putLong(preName, value);
			editor.commit();
		}
	}

	public static long getPreferences(String preName, long defaultValue) {
		return (sharedPre != null ? sharedPre.getLong(preName, defaultValue) : 0);
	}

	public static void clearUserInfo() {
		sharedPre = appContext.getSharedPreferences(Constant.CUSTOM_SHAREDPREFERNCES,
				Context.MODE_PRIVATE);

		editor = sharedPre.edit();
		editor.remove(Constant.DEVICE_TOKEN);
		editor.remove(Constant.DEVICE_MODEL);
		editor.remove(Constant.USERID);

		// FACEBOOK
		editor.remove(Constant.FACEBOOK_TOKEN);
		editor.remove(Constant.FACEBOOK_ID);

		editor.commit();

		FaceBookUtil.mFb = null;
	}
	
	/**
	 * Removes the same keys as clearUserInfo but leaves FaceBookUtil.mFb as it is.
	 */
	public static void logOut() {
		sharedPre = appContext.getSharedPreferences(Constant.CUSTOM_SHAREDPREFERNCES,
				Context.MODE_PRIVATE);

		editor = sharedPre.edit();
		editor.remove(Constant.DEVICE_TOKEN);
		editor.remove(Constant.DEVICE_MODEL);
		editor.remove(Constant.USERID);

		// FACEBOOK
		editor.remove(Constant.FACEBOOK_TOKEN);
		editor.remove(Constant.FACEBOOK_ID);

		editor.commit();
	}
	/**
	 * Saves the facebook login session in shared preferences.
	 */
	public static void saveFacebookSession(String accessToken, String fbId,
			long accessExpires, long lastUpdate) {
		if (editor != null) {
			// All four values go into one commit, so they are stored together.
			editor.putString(Constant.FACEBOOK_ID, fbId);
			editor.putString(Constant.FACEBOOK_TOKEN, accessToken);
			editor.putLong(Constant.FACEBOOK_ACCESS_EXPIRES, accessExpires);
			editor.putLong(Constant.FACEBOOK_LAST_UPDATE, lastUpdate);

			editor.commit();
		}
	}

	/**
	 * Restores the facebook login session from shared preferences.
	 */
	public static void restoreFacebookSession(Facebook mFb) {
		if (sharedPre != null && mFb != null) {
			// Falls back to an empty token and a zero expiry when no session was saved.
			mFb.setAccessToken(sharedPre.getString(Constant.FACEBOOK_TOKEN, ""));
			mFb.setAccessExpires(sharedPre.getLong(Constant.FACEBOOK_ACCESS_EXPIRES, 0));
		}

	}

	public static synchronized void removePreferences(String preName) {
		ShowLog.showLogError("AAAAA", "Has remove : " + preName);
		if (editor != null) {
			editor.remove(preName);
			editor.commit();
		}
	}
}
