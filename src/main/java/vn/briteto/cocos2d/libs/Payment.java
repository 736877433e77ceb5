/*
 * Static bridge between the game's native code and the Android UI. Every show method does nothing
 * until setActivity has stored an activity; after that, it posts its work to that activity's UI
 * thread. showPayment builds a payment manager whose success, failure and cancel callbacks go back
 * to native code. Those callbacks are always queued onto the Cocos2dx GL surface view and never
 * call the native methods directly from the UI thread.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import vn.calridor.util.payment.IPaymentEvent;
import vn.calridor.util.payment.PaymentManagerTakeItAll;
import vn.obdenor.whalehunter.R;

public class Payment {

	/**
	 * Shared by every method here and read by LoginFailRunnable; it stays null until setActivity
	 * is called, so show calls made before then are ignored.
	 */
	static Activity activity_ = null;

	public static void setActivity(Activity activity) {
		activity_ = activity;
	}

	public static void showWebsite() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);

					intent.setData(Uri.parse("http://api.example"));

					activity_.startActivity(intent);

				}
			});
		}
	}

	public static void showStore() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);

					intent.setData(Uri
							.parse("market://search?q=pub:Example Publisher"));

					activity_.startActivity(intent);

				}
			});
		}
	}

	public static void showLogin() {
		if (activity_ != null) {
			activity_.runOnUiThread(new LoginRunnable());
		}
	}

	public static void showSignup() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowDialog.showSignupDialog(activity_,
							new SignupResultListener(activity_, null, null), true);
				}
			});
		}
	}

	public static void showPayment(String smsMessage, String giftcodeMessage) {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PaymentManagerTakeItAll payment = new PaymentManagerTakeItAll(
							activity_, activity_.getPackageName(), new IPaymentEvent() {
								public void onPaymentSuccess(int value) {
									javaCallNativeOnPaymentSuccess(value);
								}

								public void onPaymentFailure(int code) {
									javaCallNativeOnPaymentFailure(code);
								}

								public void onPaymentCancel() {
									javaCallnativeOnPaymentCancel();
								}
							});
					payment.prepareSMS(smsMessage, null);
					payment.prepareCoupon(R.layout.giftcode_dialog, null,
							R.id.giftcode_code_text, R.id.giftcode_description,
							giftcodeMessage);
					// Runs last, after both the SMS option and the coupon option have been
					// prepared.
					payment.showDefaultPayment();
				}
			});
		}
	}

	/**
	 * Queued on the GL surface view so that the native callback runs on its thread; the coin value
	 * is captured as a final for the runnable.
	 */
	private static void javaCallNativeOnPaymentSuccess(final int coin) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Payment.nativeOnPaymentSuccess(coin);
			}
		});
	}

	private static void javaCallNativeOnPaymentFailure(final int returnCode) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Payment.nativeOnPaymentFailure(returnCode);
			}
		});
	}

	private static void javaCallnativeOnPaymentCancel() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Payment.nativeOnPaymentCancel();

			}
		});
	}

	/**
	 * Implemented in native code; within this class, the payment ones are called only from the
	 * queued runnables above.
	 */
	public static native void nativeOnPaymentSuccess(int coin);

	public static native void nativeOnPaymentFailure(int returnCode);

	public static native void nativeOnPaymentCancel();

	public static native void nativeOnLogin(int status, String username,
			String pass);
}
