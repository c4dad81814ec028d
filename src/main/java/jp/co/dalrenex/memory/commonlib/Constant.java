/*
 * Collects the key names used with CustomSharedPreferences, plus the name of that store's file.
 */
package jp.co.dalrenex.memory.commonlib;

public class Constant {
	// ------------FACEBOOK--------------------------
		public static final String FACEBOOK_TOKEN 			= "fbToken";
		public static final String FACEBOOK_ID 				= "fbId";
		/**
		 * The expiry and last-update longs are written by saveFacebookSession; only the expiry is
		 * read back, by restoreFacebookSession.
		 */
		public static final String FACEBOOK_ACCESS_EXPIRES 	= "fbAccessExpires";
		public static final String FACEBOOK_LAST_UPDATE 	= "fbLastAccessUpdate";
	// ------------DEVICE-------------------------------
		public static final String DEVICE_TOKEN 			= "deviceToken";
		public static final String DEVICE_TOKEN_PUSH 		= "deviceTokenPush";
		public static final String DEVICE_MODEL 			= "deviceKind";
		public static final String USERID 					= "userId";
	//-------------------------------------------------------------------
		public static final String MEDIA_ID 				= "YOUR_MEDIA_ID";
		/**
		 * Name of the single preference file that every CustomSharedPreferences method opens.
		 */
		public static final String CUSTOM_SHAREDPREFERNCES 	= "custom_sharepref";
		public static final String IS_FIRST_START_APP_PREF 	= "is_first_start_app";
		public static final String CURRENT_PERCENT_RELEASE_PREFERENCE = "current_percent_release_sharepref";
}
