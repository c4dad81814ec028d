package jp.co.dalrenex.memory.commonlib;

import android.os.Debug;
import android.util.Log;

/**
 * Log helpers shared by the screens and the social helpers.
 */
public class ShowLog {

	public static void showLogError(String tag, String message) {
		Log.e(tag, message);
	}

	public static void showLogDebug(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * Logs this process's memory figures and returns them as text, one figure a line.
	 */
	public static String showLogMemory(String tag, String message) {
		Runtime runtime = Runtime.getRuntime();
		String memory = message
				+ "\nJava heap max: " + runtime.maxMemory() / 1024 + " KB"
				+ "\nJava heap total: " + runtime.totalMemory() / 1024 + " KB"
				+ "\nJava heap free: " + runtime.freeMemory() / 1024 + " KB"
				+ "\nNative heap allocated: " + Debug.getNativeHeapAllocatedSize() / 1024 + " KB";
		Log.d(tag, memory);
		return memory;
	}
}
