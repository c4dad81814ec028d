/*
 * Stand-in for the Adstir ad SDK's base ad view: a plain visible placeholder (a solid box with the
 * word "AD") where the ad network would show an ad. No ad is fetched.
 */
package com.ad_stir.ad;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import standin.Recorder;

public class BaseAdView extends TextView {
    public BaseAdView(Context context, int background, int textColor, String what) {
        super(context);
        setBackgroundColor(background);
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        setText("AD");
        Recorder.record("Adstir", what);
    }
}
