/*
 * Runnable that shows a short "Register failed" toast on the activity passed to its constructor,
 * not on the activity stored in Payment.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.widget.Toast;

class RegisterFailRunnable implements Runnable {
	final SignupResultListener outer;
	private final Activity activity;

	RegisterFailRunnable(SignupResultListener signupResultListener,
			Activity activity) {
		outer = signupResultListener;
		this.activity = activity;

	}

	public void run() {
		Toast.makeText(activity, "Register failed  ",
				Toast.LENGTH_SHORT).show();
	}
}
