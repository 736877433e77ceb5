/*
 * Handles a sign-up outcome. Without login fields, the new account is logged in at once; with
 * them, the fields are filled so the user can log in. A failure runs RegisterFailRunnable on the
 * UI thread.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.widget.TextView;

class SignupResultListener implements ShowDialog.SignupListner {
	private final Activity activity;
	// The login dialog's fields, or null when the game opened the sign-up dialog.
	private final TextView name;
	private final TextView password;

	SignupResultListener(Activity activity, TextView name, TextView password) {
		this.activity = activity;
		this.name = name;
		this.password = password;
	}

	@Override
	public void onSignupSuccess(final String username, final String pass) {
		if (name == null) {
			new LoginResultListener().onLoginSuccess(username, pass);
			return;
		}
		// Views may only be touched on the UI thread, so the fill is posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				name.setText(username);
				password.setText(pass);
			}
		});
	}

	@Override
	public void onSignupFailure(int returnCode) {
		activity.runOnUiThread(new RegisterFailRunnable(this, activity));
	}
}
