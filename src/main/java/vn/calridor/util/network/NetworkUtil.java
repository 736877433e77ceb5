/*
 * Static connectivity checks built on the active network from ConnectivityManager, plus the
 * operator name from TelephonyManager. Each check returns false or null when the service or the
 * network is absent.
 */
package vn.calridor.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	public static boolean haveInternet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean haveMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// True only while connected over the mobile data network, not Wi-Fi or another type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * @return the network operator's name, null when unknown
	 */
	public static String getNetworkProvider(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String provider = telephony == null ? null : telephony.getNetworkOperatorName();
		// An empty operator name counts as unknown as well.
		return provider == null || provider.length() == 0 ? null : provider;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when the service is unavailable or no network is active.
		return connectivity == null ? null : connectivity.getActiveNetworkInfo();
	}
}
