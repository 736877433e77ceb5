package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.widget.Toast;

class RegisterFailRunnable implements Runnable {
	final SignupRequestRunnable outer;
	private final Activity activity;

	RegisterFailRunnable(SignupRequestRunnable signupRequestRunnable,
			Activity activity) {
		outer = signupRequestRunnable;
		this.activity = activity;

	}

	public void run() {
		Toast.makeText(activity, "Register failed  ",
				Toast.LENGTH_SHORT).show();
	}
}
