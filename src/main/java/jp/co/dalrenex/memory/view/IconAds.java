package jp.co.dalrenex.memory.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ad_stir.ad.AdErrorCode;
import com.ad_stir.ad.AdListener;
import com.ad_stir.ad.BaseAdView;
import com.ad_stir.icon.IconView;

/**
 * Xử lý hiển thị Loại quảng cáo Adstir với dạng Icon
 * Adstir with Icon Ads
 */
public class IconAds extends LinearLayout{
	// id quảng cáo - Media Id
	private String mMediaID;
	// số lượng icon Ads ở view(trên 1 view)
	// Number Icon of view
	private int numberIcon;
	// Vị trí của Icon trong View
	// Position Icon of View
	private int SpotNo;
	
	public IconAds(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Always four icons in one strip, independent of any caller.
		numberIcon = 4;
		// MediaID của adstir
		IconView adv = new IconView(getContext(), "YOUR_ADSTIR_ICON_MEDIA_ID", 2, numberIcon);
		// Tốc độ tải ảnh autoloader ads của adstir
		adv.setInterval(1); 
		adv.setCenter(true);
		// Every callback is empty, so received ads, failures and errors are all ignored. On
		// failure the view simply stays blank.
		adv.setListener(new AdListener() {
			@Override
			public void onReceived(BaseAdView adbase) {
			}

			@Override
			public void onFailed(BaseAdView adbase) {
			}

			@Override
			public void onError(BaseAdView adbase, AdErrorCode code) {
			}
		});
		this.addView(adv);
	}
}
