/*
 * Lays a full-screen RelativeLayout over the activity's content and places ads on it. Two AdStir
 * banners are built once in the constructor and then only toggled between gone and visible. AdStir
 * icon strips are created on each showAll or addAdstirIcon call and tracked in a list, which
 * hideAll empties. An i-mobile full-screen spot is registered and started at construction, and the
 * AMoAd wall activity is launched on demand. Icon placement reads the root's laid-out width and
 * height.
 */
package jp.co.dalrenex.memory.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ad_stir.icon.IconView;
import com.ad_stir.webview.AdstirMraidView;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.dalrenex.memory.commonlib.MemoryUtility;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdsServices {
	// i-mobile interstitial ids
	private static final String INTERSTITIAL_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	private static final String INTERSTITIAL_MEDIA_ID = "YOUR_IMOBILE_MEDIA_ID";
	private static final String INTERSTITIAL_SPOT_ID = "YOUR_IMOBILE_SPOT_ID";
	// app key of the AMoAd app promotion wall
	private static final String APPLI_PROMOTION_ID = "YOUR_AMOAD_APP_KEY";
	private static final String ADSTIR_MEDIA = "YOUR_ADSTIR_MEDIA_ID";
	/**
	 * Subtracted from icon strip top margins so strips sit above the navigation bar.
	 */
	private int _heightNavigationBar = 0;
	private Activity _activity;
	/**
	 * Holds only the icon strips, not the banners, so hideAll can detach every strip added since
	 * the last call.
	 */
	private List<View> _list;
	private RelativeLayout _root;
	AdstirMraidView _bannerAds1;
	AdstirMraidView _bannerAds2;

	public AdsServices(Activity activity) {
		_activity = activity;
		_list = new ArrayList<View>();
		_heightNavigationBar = MemoryUtility.getNavigationBarHeight(activity);
		float densty = _activity.getResources().getDisplayMetrics().density;
		// screen size
		Display display = _activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Banners are positioned from the display size because the new root has no measured size
		// yet.
		display.getSize(size);
		_root = new RelativeLayout(_activity);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// addContentView stacks the root over the existing content view, filling the window.
		_activity.addContentView(_root, param);
		// bottom banner
		_bannerAds1 = new AdstirMraidView(_activity, ADSTIR_MEDIA, 1,
				AdstirMraidView.AdSize.Size320x50, 30);
		RelativeLayout.LayoutParams vparam = new RelativeLayout.LayoutParams(
				(int) (320 * densty), (int) (50 * densty));
		// At density 2 the banner is 640x100 px; on a 1080x1920 display this centres it at
		// leftMargin 220 with topMargin 1820, flush with the bottom.
		vparam.leftMargin = (size.x - vparam.width) / 2;
		vparam.topMargin = size.y - vparam.height;
		_root.addView(_bannerAds1, vparam);
		// banner stacked above the bottom one
		_bannerAds2 = new AdstirMraidView(_activity, ADSTIR_MEDIA, 9,
				AdstirMraidView.AdSize.Size320x50, 30);
		RelativeLayout.LayoutParams vparam1 = new RelativeLayout.LayoutParams(
				(int) (320 * densty), (int) (50 * densty));
		vparam1.leftMargin = (size.x - vparam1.width) / 2;
		// Double the banner height puts this one directly above the first; in the example its
		// topMargin is 1720.
		vparam1.topMargin = size.y - vparam1.height * 2;
		_root.addView(_bannerAds2, vparam1);

		// Both banners start gone until showAll or addAdstirBanner reveals them.
		_bannerAds1.setVisibility(View.GONE);
		_bannerAds2.setVisibility(View.GONE);

		ImobileSdkAd.registerSpotFullScreen(_activity, INTERSTITIAL_PUBLISHER_ID,
				INTERSTITIAL_MEDIA_ID, INTERSTITIAL_SPOT_ID);

		ImobileSdkAd.start(INTERSTITIAL_SPOT_ID);

		// The listener only logs the spot's events and changes no state here.
		ImobileSdkAd.setImobileSdkAdListener(INTERSTITIAL_SPOT_ID,
				new ImobileSdkAdListener() {

					@Override
					public void onAdReadyCompleted() {
						Log.d("AdsDebug", "onAdReadyCompleted ");
					}

					@Override
					public void onAdShowCompleted() {
						Log.d("AdsDebug", "onAdShowCompleted ");
					}

					@Override
					public void onAdCliclkCompleted() {
						Log.d("AdsDebug", "onAdCliclkCompleted ");
					}

					@Override
					public void onAdCloseCompleted() {
						Log.d("AdsDebug", "onAdCloseCompleted ");
					}

					@Override
					public void onFailed(FailNotificationReason reason) {
						Log.d("AdsDebug", "onFailed " + reason.toString());
					}
				});

	}

	public void callAppliPromotion() {
		Intent intent = new Intent(_activity, AMoAdSdkWallActivity.class);
		intent.putExtra("appKey",
				APPLI_PROMOTION_ID);
		_activity.startActivity(intent);
	}

	public void callImobile() {
		Log.d("AdsDebug", "callImobile");
		ImobileSdkAd.setShowAdIntervalTime(INTERSTITIAL_SPOT_ID, 1);
		ImobileSdkAd.showAd(_activity, INTERSTITIAL_SPOT_ID);
	}

	public void hideAll() {
		// Walks from the last index down so remove(i) never shifts an entry that has not been
		// visited yet.
		int count = _list.size() - 1;
		for (int i = count; i >= 0; i--) {
			View v = _list.get(i);
			_root.removeView(v);
			_list.remove(i);
		}
		_bannerAds1.setVisibility(View.GONE);
		_bannerAds2.setVisibility(View.GONE);
	}

	public void showAll(int noIcon, int m_SpotNo) {
		Log.d("Ads", "showAll " + noIcon);
		_bannerAds1.setVisibility(View.VISIBLE);
		_bannerAds2.setVisibility(View.VISIBLE);
		float densty = _activity.getResources().getDisplayMetrics().density;
		IconView adv = new IconView(_activity, ADSTIR_MEDIA, m_SpotNo, noIcon);
		// reload interval
		adv.setInterval(10);
		adv.setCenter(true);
		RelativeLayout.LayoutParams vparam = new RelativeLayout.LayoutParams(
				_root.getWidth() / 4 * noIcon,
				(int) (75 * densty));
		vparam.leftMargin = 0;
		// Root 1920, density 2, strip 150 px, nav bar 96 gives 1920-150-200-96 = 1474, which
		// leaves room for both 50dp banners below.
		vparam.topMargin = _root.getHeight() - vparam.height
				- (int) (100 * densty) - _heightNavigationBar;
		_root.addView(adv, vparam);
		_list.add(adv);
	}

	public void addAdstirBanner() {
		_bannerAds1.setVisibility(View.VISIBLE);
	}

	public void addAdstirIcon(int number_icon, int pos, int SpotNo) {
		IconView adv = new IconView(_activity, ADSTIR_MEDIA, SpotNo, number_icon);
		// reload interval
		adv.setInterval(10);
		adv.setCenter(true);
		RelativeLayout.LayoutParams vparam;
		float densty = _activity.getResources().getDisplayMetrics().density;
		vparam = new RelativeLayout.LayoutParams(_root.getWidth() / 4
				* number_icon, (int) (75 * densty));
		// Position 1 starts the strip at the horizontal middle; any other value uses the left
		// edge.
		if (pos == 1) {
			vparam.leftMargin = _root.getWidth() / 2;
		} else {
			vparam.leftMargin = 0;
		}
		// Uses a 50dp offset, which clears only the bottom banner's height.
		vparam.topMargin = _root.getHeight() - vparam.height
				- (int) (50 * densty) - _heightNavigationBar;
		_root.addView(adv, vparam);
		_list.add(adv);

	}
}
