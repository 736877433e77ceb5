/*
 * Passes a login dialog's outcome on. A success goes to the native side on the GL thread, and a
 * failure runs LoginFailRunnable on the UI thread.
 */
package vn.briteto.cocos2d.libs;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LoginResultListener implements ShowDialog.LoginListener {

	@Override
	public void onLoginSuccess(final String username, final String pass) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Payment.nativeOnLogin(1, username, pass);
			}
		});
	}

	@Override
	public void onLoginFailure(int returnCode) {
		Payment.activity_.runOnUiThread(new LoginFailRunnable(this));
	}
}
