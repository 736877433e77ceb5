/*
 * Runs one login POST per login call on an AsyncTask and turns the JSON status into a success or
 * failure callback on the UI thread. Only status 1 counts as success. Only then are the username
 * and password saved as the signed-in user, and this happens before the event is told.
 */
package vn.calridor.util.qplaylogin;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import vn.calridor.util.httpclient.CustomHttpClient;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;

/**
 * Logs a user in through the user API; a user who logs in is saved as the signed-in one before
 * the ILoginEvent is told, on the main thread.
 */
public class QplayLoginRestClient {
	public static final String URL = "http://api.example/api/gateway.php";

	private Context mContext;
	private ILoginEvent mLoginEvent;

	public QplayLoginRestClient(Context context, ILoginEvent loginEvent) {
		mContext = context;
		mLoginEvent = loginEvent;
	}

	public void login(String username, String password) {
		new LoginTask().execute(username, password);
	}

	private class LoginTask extends AsyncTask<String, Void, String> {
		private String mUsername, mPassword;
		private Exception mException;

		@Override
		protected String doInBackground(String... params) {
			// Kept in the task so onPostExecute can report them and save them.
			mUsername = params[0];
			mPassword = params[1];
			CustomHttpClient client = new CustomHttpClient(URL);
			client.addParam("api", "SUser.login");
			client.addParam("username", mUsername);
			client.addParam("password", mPassword);
			try {
				return client.request(CustomHttpClient.RequestMethod.POST);
			} catch (Exception e) {
				// Kept so that a network failure is reported, rather than the later error from
				// parsing a null answer.
				mException = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Stays -1 when the answer is missing or has no integer status.
			int status = -1;
			try {
				status = new JSONObject(result).getInt("status");
			} catch (Exception e) {
				// Keeps the first exception, so a request failure wins over the parse failure it
				// causes.
				if (mException == null) mException = e;
			}
			if (status == 1) {
				CalridorQplayLoginPreferenceManager preference = new CalridorQplayLoginPreferenceManager(mContext);
				preference.saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_USERNAME, mUsername);
				preference.saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_PASSWORD, mPassword);
				mLoginEvent.onLoginSuccess(QplayLoginRestClient.this, mUsername, mPassword, status, result, null);
			} else {
				mLoginEvent.onLoginFailure(QplayLoginRestClient.this, mUsername, mPassword, status, result, mException);
			}
		}
	}
}
