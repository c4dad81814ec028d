package jp.co.dalrenex.memory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher and the target of the push notification: opens the game.
 */
public class SplashScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, AppActivity.class));
		finish();
	}
}
