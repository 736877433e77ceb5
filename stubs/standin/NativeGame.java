package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import vn.briteto.cocos2d.libs.Payment;
import vn.obdenor.cocos2dx.libs.Cocos2dPayment;

/**
 * Stand-in for the native (C++) game behind the natives of Payment and Cocos2dPayment. It keeps
 * what the game keeps of them: its coins, the signed-in player, the last payment failure and the
 * cancels. Robolectric hosts it: robolectric.properties instruments the two glue packages and
 * names the shadows below.
 */
public class NativeGame {
	public static volatile int coins = 0;
	public static volatile String player = null;
	public static volatile int lastFailure = 0;
	public static volatile int cancels = 0;
	public static volatile int messagesSent = 0;

	@Implements(Payment.class)
	public static class PaymentNatives {
		@Implementation
		protected static void nativeOnPaymentSuccess(int coin) {
			coins += coin;
		}

		@Implementation
		protected static void nativeOnPaymentFailure(int returnCode) {
			lastFailure = returnCode;
		}

		@Implementation
		protected static void nativeOnPaymentCancel() {
			cancels++;
		}

		@Implementation
		protected static void nativeOnLogin(int status, String username, String pass) {
			if (status == 1) {
				player = username;
			}
		}
	}

	@Implements(Cocos2dPayment.class)
	public static class Cocos2dPaymentNatives {
		@Implementation
		protected static void sentMessage() {
			messagesSent++;
		}

		@Implementation
		protected static int getCoins() {
			return coins;
		}
	}
}
