/*
 * Holds a Context and an error code that starts at 3 and changes only through setErrorCode.
 * getUser always returns true, and clearcache only writes a debug log.
 */
package jp.co.dalrenex.memory.socials.facebook;

import android.app.AlertDialog;
import android.content.Context;

import jp.co.dalrenex.memory.commonlib.ShowLog;

public class UserDao{
	
	public   AlertDialog alertDialog ;
	private int ErrorCode = 3;
	private Context context;
	public UserDao(Context context) {
		super();
		this.context = context;
	}

	 

	public boolean getUser() {
		return true;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	
	public void clearcache(){
		ShowLog.showLogDebug("DevD_User", "clear cache");
	}
}
