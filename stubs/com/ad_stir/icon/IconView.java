/* Stand-in for the Adstir icon ad view: an orange placeholder box (see BaseAdView). */
package com.ad_stir.icon;

import android.content.Context;

import com.ad_stir.ad.AdListener;
import com.ad_stir.ad.BaseAdView;

public class IconView extends BaseAdView {
    public IconView(Context context, String media, int spot, int iconCount) {
        super(context, 0xFFFF9800, 0xFF000000, "icon spot " + spot + " x" + iconCount);
    }

    public void setInterval(int seconds) {
    }

    public void setCenter(boolean center) {
    }

    public void setListener(AdListener listener) {
    }
}
