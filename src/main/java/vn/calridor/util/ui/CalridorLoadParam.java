/*
 * Reads the app's payment settings from the application meta-data in its manifest, each stored
 * under the "calridor." prefix. Every getter goes through getString, which turns any stored type
 * into text, so flags and numbers may be declared either as typed values or as strings.
 */
package vn.calridor.util.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The payment settings that the app ships, as meta-data of its manifest's application (names
 * "calridor.*"); a missing one is off, empty or 0.
 */
public class CalridorLoadParam {
	private Context mContext;
	private Bundle mParams;

	public CalridorLoadParam(Context context) {
		mContext = context;
		try {
			// metaData is null when the manifest declares none; the empty Bundle below keeps every
			// lookup working.
			mParams = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (mParams == null) mParams = new Bundle();
	}

	private String getString(String name) {
		Object value = mParams.get("calridor." + name);
		// Example: a meta-data integer 5000 becomes "5000", and a boolean true becomes "true".
		return value == null ? null : value.toString();
	}

	private boolean getBoolean(String name) {
		// Only exactly "true" counts, so a missing value is false.
		return "true".equals(getString(name));
	}

	private int getInt(String name) {
		String value = getString(name);
		// A missing value gives 0; a value that is not a whole number throws
		// NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public boolean hasSMS() {
		return getBoolean("sms");
	}

	public boolean hasScratch() {
		return getBoolean("scratch");
	}

	public boolean hasCoupon() {
		return getBoolean("coupon");
	}

	public boolean hasWapCharging() {
		return getBoolean("wap_charging");
	}

	public String getItemProductID() {
		return getString("item_product_id");
	}

	public String getSMSNumber() {
		return getString("sms_number");
	}

	public String getSMSHighscoreNumber() {
		return getString("sms_highscore_number");
	}

	public int getWapChargingValue() {
		return getInt("wap_charging_value");
	}

	public int getWapChargingHighscoreValue() {
		return getInt("wap_charging_highscore_value");
	}

	public String getChannelID() {
		return getString("channel_id");
	}

	public boolean isTraceVersionName() {
		return getBoolean("trace_version_name");
	}

	public String getVersionName() {
		try {
			// Taken from the package info; null if the package cannot be found.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getPaymentContent() {
		return getString("payment_content");
	}

	public String getPaymentContentLevel1() {
		return getString("payment_content_level1");
	}

	public String getPaymentContentHighscoreLevel1() {
		return getString("payment_content_highscore_level1");
	}

	/**
	 * @return the high-score level-1 content, the activity name and the score, e.g. "HS Level1 1200"
	 */
	public String getPaymentContentHighscore(String activityName, int score) {
		return getPaymentContentHighscoreLevel1() + " " + activityName + " " + score;
	}
}
