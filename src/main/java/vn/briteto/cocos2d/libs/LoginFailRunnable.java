/*
 * Shows a short "Login fail" toast on the activity held by Payment whenever this runnable is run.
 */
package vn.briteto.cocos2d.libs;

import android.widget.Toast;

class LoginFailRunnable implements Runnable {
	final LoginResultListener outer;

	LoginFailRunnable(LoginResultListener loginResultListener) {
		outer = loginResultListener;
	}

	@Override
	public void run() {
		Toast.makeText(Payment.activity_, "Login fail  ",
				Toast.LENGTH_SHORT).show();
	}
}
