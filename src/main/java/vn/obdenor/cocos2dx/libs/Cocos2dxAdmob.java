/*
 * Singleton wrapper that lets native code show or hide a banner ad and show an interstitial.
 * initAdmob must run first. It stores the activity and ad id, builds a full-screen RelativeLayout
 * holding a hidden smart banner for the caller to attach, and loads the first interstitial. The
 * static jni methods then post to that activity's UI thread and act on the shared instance.
 */
package vn.obdenor.cocos2dx.libs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class Cocos2dxAdmob {
	/**
	 * Position codes that showAd accepts; any other value leaves the banner with no alignment
	 * rules, so RelativeLayout places it at the top left.
	 */
	public static final int ADS_BOTTOM_LEFT = 1;
	public static final int ADS_BOTTOM_CENTER = 2;
	public static final int ADS_TOP_LEFT = 3;
	public static final int ADS_TOP_CENTER = 4;
	public static final int ADS_TOP_RIGHT = 5;
	public static final int ADS_BOTTOM_RIGHT = 6;

	private static Cocos2dxAdmob instance = null;
	/**
	 * Static so that the static jni methods can reach it; only initAdmob sets it.
	 */
	private static Activity mActivity = null;
	private AdView banner = null;
	private RelativeLayout adsLayout = null;
	private InterstitialAd interstitialAd = null;
	/**
	 * Replaced by the appID passed to initAdmob and used for every interstitial created after
	 * that.
	 */
	private String adsId = "YOUR_ADMOB_PUBLISHER_ID";

	private Cocos2dxAdmob() {
	}

	public static Cocos2dxAdmob getInstance() {
		if (instance == null) {
			instance = new Cocos2dxAdmob();

		}
		return instance;
	}

	public RelativeLayout initAdmob(Activity activity, String appID) {
		mActivity = activity;
		adsId = appID;
		adsLayout = new RelativeLayout(activity);
		adsLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		banner = new AdView(activity, AdSize.SMART_BANNER, appID);
		adsLayout.addView(banner);
		banner.loadAd(new AdRequest());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		banner.setLayoutParams(params);

		// The banner starts invisible with an ad already requested; showAd requests another one
		// when it finds the banner invisible.
		hideAd();

		// load ads
		loadInterstitialAd();

		return adsLayout;
	}

	public void hideAd() {
		if (banner != null) {
			banner.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hiding and then showing always reloads the banner, while repeated shows do not. The params
	 * are rebuilt on each call, so rules from the previous position are dropped; for example,
	 * position 5 gets only ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP.
	 */
	public void showAd(int position) {
		if (banner != null) {

			if (banner.getVisibility() == View.INVISIBLE) {
				banner.loadAd(new AdRequest());
			}
			banner.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			switch (position) {
			case Cocos2dxAdmob.ADS_BOTTOM_CENTER:
				params.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				break;
			case Cocos2dxAdmob.ADS_BOTTOM_LEFT:
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				break;
			case Cocos2dxAdmob.ADS_BOTTOM_RIGHT:
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				break;
			case Cocos2dxAdmob.ADS_TOP_CENTER:
				params.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				break;
			case Cocos2dxAdmob.ADS_TOP_LEFT:
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				break;
			case Cocos2dxAdmob.ADS_TOP_RIGHT:
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				break;
			default:
				break;
			}

			banner.setLayoutParams(params);
		}
	}

	/**
	 * Interstitial Ad
	 */
	public void showInterstitialAd() {
		// Does nothing until an interstitial has finished loading; after showing one, it creates
		// and loads a new one for the next call.
		if (interstitialAd.isReady()) {
			interstitialAd.show();
			loadInterstitialAd();
		}
	}

	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(mActivity, adsId);
		interstitialAd.loadAd(new AdRequest());
	}

	/**
	 * Static methods called from native code.
	 */
	public static void jniShowAdMob(final int position) {
		// Native calls may come from the GL thread, so view changes are posted to the UI thread;
		// mActivity must already have been set by initAdmob.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getInstance().showAd(position);

			}
		});

	}

	public static void jniHideAdMob() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getInstance().hideAd();

			}
		});
	}

	public static void jniShowInterstitialAd() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getInstance().showInterstitialAd();

			}
		});
	}

}
