/*
 * Opens the login dialog on Payment.activity_ with a fresh LoginResultListener.
 */
package vn.briteto.cocos2d.libs;

class LoginRunnable implements Runnable {

	@Override
	public void run() {
		ShowDialog.showLoginDialog(Payment.activity_, new LoginResultListener(),
				true);
	}
}
