/*
 * Reads and writes string fields in one private SharedPreferences file, which the login,
 * high-score and payment code all share.
 */
package vn.calridor.util.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Qplay login's saved values: the signed-in user and the phone number found for web charging.
 */
public class CalridorQplayLoginPreferenceManager {
	public static final String DATA_FIELD_PHONE_NUMBER = "phone_number";
	public static final String DATA_FIELD_USERNAME = "username";
	public static final String DATA_FIELD_PASSWORD = "password";
	/**
	 * The file name; every instance reads and writes the same store.
	 */
	private static final String PREFERENCE_NAME = "calridor_qplay_login";

	private SharedPreferences mPreferences;

	public CalridorQplayLoginPreferenceManager(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @param value null removes the field
	 */
	public void saveValue(String field, String value) {
		// commit writes synchronously and returns only once the value is stored.
		mPreferences.edit().putString(field, value).commit();
	}

	/**
	 * @return null when the field was never saved
	 */
	public String getValue(String field) {
		return mPreferences.getString(field, null);
	}
}
