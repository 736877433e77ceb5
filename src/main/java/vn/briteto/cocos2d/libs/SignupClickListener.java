/*
 * Click handler that opens the sign-up dialog and hands it the login dialog's name and password
 * views, so that a sign-up can fill them.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class SignupClickListener implements OnClickListener {
	private final Activity activity;
	private final TextView name;
	private final TextView password;

	SignupClickListener(Activity activity, TextView name, TextView password) {
		this.activity = activity;
		this.name = name;
		this.password = password;
	}

	public void onClick(View v) {
		// The new dialog is stored in ShowDialog's static field, replacing any dialog held there
		// before.
		ShowDialog.signupDialog = ShowDialog.showSignupDialog(activity,
				new SignupResultListener(activity, name, password), true);
	}
}
