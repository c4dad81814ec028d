package jp.co.dalrenex.memory.commonlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

import jp.co.dalrenex.memory.R;

/**
 * Memory figures and process killing for the cleaner, and the small dialogs the screens share.
 */
public class MemoryUtility {

	/**
	 * Available memory as a whole percent of the device's total.
	 */
	public static int getPercentFreeMemory(Context context) {
		ActivityManager.MemoryInfo info = getMemoryInfo(context);
		return (int) (info.availMem * 100 / info.totalMem);
	}

	/**
	 * Kills the background processes of every other package and returns the percent of the total
	 * memory this freed. A plain scan kills cached processes only; a deep one also kills service
	 * processes. Foreground and visible processes are always spared.
	 */
	public static int killProcess(Context context, boolean isDeepScan) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		long before = getMemoryInfo(context).availMem;
		int spared = isDeepScan ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance > spared && process.pkgList != null) {
					for (String pkg : process.pkgList) {
						if (!pkg.equals(context.getPackageName())) {
							am.killBackgroundProcesses(pkg);
						}
					}
				}
			}
		}
		ActivityManager.MemoryInfo after = getMemoryInfo(context);
		return (int) (Math.max(0, after.availMem - before) * 100 / after.totalMem);
	}

	/**
	 * Releases memory as killProcess does and returns the free percent afterwards.
	 */
	public static int getFreeMemoryAfter(Context context, boolean isDeepScan) {
		killProcess(context, isDeepScan);
		return getPercentFreeMemory(context);
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static void showShareDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	public static void hideKeyBoard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * The system's navigation bar height in pixels, or 0 where the system has none.
	 */
	public static int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Asks for a review once the given level is reached; yes opens this app's store page.
	 */
	public static void showReviewDialog(final Activity activity, int level) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.review_title)
				.setMessage(activity.getString(R.string.review_message, level))
				.setPositiveButton(R.string.review_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.review_no, null)
				.show();
	}
}
