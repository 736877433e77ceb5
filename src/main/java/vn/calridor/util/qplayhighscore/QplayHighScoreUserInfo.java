/*
 * Wraps one score to send, together with the signed-in user stored in the Qplay login preferences.
 * A caller checks isOkToSendScore, which shows a login dialog when nobody is signed in. That
 * dialog logs in through QplayLoginRestClient, which saves the user on success and tells the
 * ILoginEvent given by setLoginEvent. postVirtualScore then posts the score with the saved
 * credentials off the UI thread and reports the status to the IQplayHighScore.
 */
package vn.calridor.util.qplayhighscore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import vn.calridor.util.httpclient.CustomHttpClient;
import vn.calridor.util.qplaylogin.ILoginEvent;
import vn.calridor.util.qplaylogin.QplayLoginRestClient;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;

/**
 * A score to send and the signed-in user, read from the Qplay login preferences; the results go
 * to the IQplayHighScore.
 */
public class QplayHighScoreUserInfo {
	private Activity mActivity;
	private String mScore;
	private IQplayHighScore mHighScoreEvent;
	private ILoginEvent mLoginEvent;
	private CalridorQplayLoginPreferenceManager mPreference;

	public QplayHighScoreUserInfo(Activity activity, String score, IQplayHighScore highScoreEvent) {
		mActivity = activity;
		mScore = score;
		mHighScoreEvent = highScoreEvent;
		mPreference = new CalridorQplayLoginPreferenceManager(activity);
	}

	/**
	 * @param loginEvent told by the login that showLoginView shows, e.g. the SendHighScoreDialog
	 */
	public void setLoginEvent(ILoginEvent loginEvent) {
		mLoginEvent = loginEvent;
	}

	public String getScore() {
		return mScore;
	}

	public boolean isLogin() {
		// A user counts as signed in when a username is saved; doLogout removes it.
		return getUserName() != null;
	}

	public String getUserName() {
		return mPreference.getValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_USERNAME);
	}

	public void showNetworkMesagess() {
		Toast.makeText(mActivity, "Không có kết nối mạng", Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return true when a user is signed in; otherwise shows the login view
	 */
	public boolean isOkToSendScore() {
		if (!isLogin()) {
			showLoginView();
		}
		// The login shown is asynchronous, so a user who was not signed in is still reported as
		// false here. The outcome arrives later through the ILoginEvent.
		return isLogin();
	}

	public void showLoginView() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Declared final so the button's listener can read the typed text when the button is
		// pressed.
		final EditText username = new EditText(mActivity);
		username.setHint("Tên đăng nhập");
		layout.addView(username);
		final EditText password = new EditText(mActivity);
		password.setHint("Mật khẩu");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(password);
		// Only the positive button sends a login; the negative one just closes the dialog and
		// reports nothing.
		new AlertDialog.Builder(mActivity)
				.setTitle("Ghi danh")
				.setView(layout)
				.setPositiveButton("Đăng nhập", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// setLoginEvent must be called first, because the client calls its event
						// without a null check when the login ends.
						new QplayLoginRestClient(mActivity, mLoginEvent)
								.login(username.getText().toString(), password.getText().toString());
					}
				})
				.setNegativeButton("Hủy", null)
				.show();
	}

	/**
	 * Posts the score for the signed-in user
	 */
	public void postVirtualScore() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Posts to the login gateway with api SHighScore.post. The answer is JSON, and a
				// status field of 1 means success.
				CustomHttpClient client = new CustomHttpClient(QplayLoginRestClient.URL);
				client.addParam("api", "SHighScore.post");
				client.addParam("username", getUserName());
				client.addParam("password", mPreference.getValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_PASSWORD));
				client.addParam("score", mScore);
				try {
					return new JSONObject(client.request(CustomHttpClient.RequestMethod.POST)).getInt("status");
				} catch (Exception e) {
					// Any network or JSON failure reports status -1.
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer status) {
				// Any status other than 1, including -1, goes to onSendScoreFailure as its code.
				if (status == 1) {
					mHighScoreEvent.onSendScoreSuccess(QplayHighScoreUserInfo.this);
				} else {
					mHighScoreEvent.onSendScoreFailure(QplayHighScoreUserInfo.this, status);
				}
			}
		}.execute();
	}

	public void doLogout() {
		// Saving null removes both fields, so isLogin becomes false.
		mPreference.saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_USERNAME, null);
		mPreference.saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_PASSWORD, null);
	}

	/**
	 * Only tells the event; the saved user is cleared by doLogout, not here.
	 */
	public void onLogoutSuccess() {
		mHighScoreEvent.onLogoutSuccess(this);
	}

	public void onSendScoreDeny() {
		mHighScoreEvent.onSendScoreDeny(this);
	}
}
