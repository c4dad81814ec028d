/* Stand-in for the Adstir banner view: a blue placeholder box (see BaseAdView). */
package com.ad_stir.webview;

import android.content.Context;

import com.ad_stir.ad.BaseAdView;

public class AdstirMraidView extends BaseAdView {
    public enum AdSize {
        Size320x50
    }

    public AdstirMraidView(Context context, String media, int spot, AdSize size, long interval) {
        super(context, 0xFF1565C0, 0xFFFFFFFF, "banner spot " + spot + " " + size);
    }
}
