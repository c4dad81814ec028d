/*
 * Stand-in for the AMoAd app promotion wall: a plain screen in place of the ad network's wall,
 * which records the app key it was opened with.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import standin.Recorder;

public class AMoAdSdkWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Recorder.record("AMoAd", "wall " + getIntent().getStringExtra("appKey"));
        TextView text = new TextView(this);
        text.setText("AMoAd");
        setContentView(text);
    }
}
