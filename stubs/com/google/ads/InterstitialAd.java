package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad service's full-screen ad: ready once loaded; show() covers the screen with a
 * plain dark-blue placeholder that Back closes. No ad is fetched.
 */
public class InterstitialAd {
	private final Activity activity;
	private boolean ready = false;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void loadAd(AdRequest request) {
		// Ready at once here; the ad service's interstitial is ready only after an ad has loaded.
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(Color.rgb(13, 71, 161));
		dialog.setContentView(placeholder);
		dialog.show();
	}
}
