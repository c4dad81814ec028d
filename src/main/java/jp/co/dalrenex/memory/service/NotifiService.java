/*
 * Android service that, when started with an intent carrying the "1stTime" extra, posts a
 * notification that opens SplashScreen and ends with the current time, then sends a "Schedule
 * repeat" broadcast. Starts without that extra do nothing, and binding is not supported.
 */
package jp.co.dalrenex.memory.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import java.util.Date;

import jp.co.dalrenex.memory.R;
import jp.co.dalrenex.memory.SplashScreen;

/**
 * 
 * 通知を表示するサービス
 * 
 * 
 */
public class NotifiService extends Service {

	/** ログ用タグ */
	private static final String TAG = "NotifiService";

	@Override
	public IBinder onBind(final Intent intent) {
		// バインドは使わない
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	@Deprecated
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		// A null intent, missing extras or a missing "1stTime" key all return here, before both
		// the notification and the broadcast.
		if (intent == null || intent.getExtras() == null
				|| !intent.getExtras().containsKey("1stTime")) {
			return;
		}
		Intent i = new Intent(getBaseContext(), SplashScreen.class);
		// A fixed id means each new notification replaces the one still shown rather than adding
		// another.
		final int notifyid = 1;

		final NotificationManager mNotificationManager = (NotificationManager) getBaseContext()
				.getSystemService(NOTIFICATION_SERVICE);
		final PendingIntent pendingIntent = PendingIntent.getActivity(
				getBaseContext(), //
				0, i, 20);

		// The text is push_message followed by the time with the 12-hour hh pattern and no AM/PM
		// marker, so 14:05:09 shows as 02:05:09; auto-cancel removes it once tapped.
		final Notification notification = new NotificationCompat.Builder(
				getBaseContext()) //
				.setSmallIcon(R.drawable.icon) //
				.setContentTitle("Memory Girl") //
				.setContentText(
						getString(R.string.push_message)
								+ DateFormat.format(
										"hh:mm:ss", new Date(System
												.currentTimeMillis())))
				.setSound(
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) //
				.setDefaults(Notification.DEFAULT_VIBRATE) //
				.setContentIntent(pendingIntent) //
				.setAutoCancel(true).build();
		mNotificationManager.notify(notifyid, notification);
		// Sent only on the "1stTime" path, after notify has been called.
		sendBroadcast(new Intent("Schedule repeat"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
