package vn.briteto.cocos2d.libs;

import android.widget.Toast;

class LoginFailRunnable implements Runnable {
	final LoginResultRunnable outer;

	LoginFailRunnable(LoginResultRunnable loginResultRunnable) {
		outer = loginResultRunnable;
	}

	@Override
	public void run() {
		Toast.makeText(Payment.activity_, "Login fail  ",
				Toast.LENGTH_SHORT).show();
	}
}
