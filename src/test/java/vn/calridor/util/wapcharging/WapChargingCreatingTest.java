/*
 * Runs WapChargingCreating's question dialogs and its direct request against StandInServer's
 * billing, with the operator set to "viettel". The listener writes each outcome to result, a
 * success as "success" plus the charged value and a failure as "failure" plus the server's result
 * string, and the tests check it together with the subscriber balances.
 */
package vn.calridor.util.wapcharging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import vn.obdenor.whalehunter.Await;
import vn.obdenor.whalehunter.WhaleHunter;

/** Web charging through WapChargingCreating and WapChargingAdapter, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WapChargingCreatingTest {
	private Activity activity;
	private WapChargingCreating charging;
	/**
	 * Volatile, as Await's polling loop reads it while the listener may write it from another
	 * thread.
	 */
	private volatile String result;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(WhaleHunter.class).setup().get();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("viettel");
		charging = new WapChargingCreating(activity, new IWapChargingEvent() {
			public void onWapChargingFailure(WapChargingCreating wapCharging, int value, int code, String result) {
				WapChargingCreatingTest.this.result = "failure " + result;
			}
			public void onWapChargingSuccess(WapChargingCreating wapCharging, int value, int code, String result) {
				WapChargingCreatingTest.this.result = "success " + value;
			}
			public void onWapChargingDeny(WapChargingCreating wapCharging, int value, int code, String result) {
				WapChargingCreatingTest.this.result = "deny";
			}
			public void onWapChargingNeural(WapChargingCreating wapCharging, int value, int code, String result) {
				WapChargingCreatingTest.this.result = "neutral";
			}
		}, "GAME", "GAME");
	}

	private void askAndClick(int button) {
		// Asks to charge 10000 with content "ADN12" and a neutral button "Other", then presses the
		// given button and runs the posted work.
		charging.showWapChargingQuestion("Buy?", "Wait", "Yes", "No", 10000, "ADN12", 0, null, "Other", null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String awaitResult() throws InterruptedException {
		Await.until(() -> result != null);
		return result;
	}

	@Test
	public void questionChargesTheSubscriber() throws Exception {
		StandInServer.addSubscriber("viettel", "0911000001", 25000);
		askAndClick(AlertDialog.BUTTON_POSITIVE);
		assertEquals("success 10000", awaitResult());
		// 25000 minus the 10000 charge leaves 15000.
		assertEquals(15000, (int) StandInServer.balance("0911000001"));
	}

	@Test
	public void createdDialogOutOfMoneyFails() throws Exception {
		StandInServer.addSubscriber("viettel", "0911000002", 5000);
		// The test shows the returned dialog itself before pressing its button.
		charging.createDialogWapChargingQuestion("Buy?", "Wait", "Yes", "No", 10000, "ADN12", 0, null, null, null).show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 5000 cannot cover 10000: the answer "401|out of money" reaches onWapChargingFailure and
		// the balance stays 5000.
		assertEquals("failure 401|out of money", awaitResult());
		assertEquals(5000, (int) StandInServer.balance("0911000002"));
	}

	@Test
	public void authenticationFailureIsTriedOnceMore() throws Exception {
		// On "nobody" authentication fails, and the charging request count rising by 2 shows the
		// request is sent once more before failing.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("nobody");
		int before = StandInServer.chargingRequests.get();
		askAndClick(AlertDialog.BUTTON_POSITIVE);
		assertEquals("failure 201|authentication failure", awaitResult());
		assertEquals(before + 2, StandInServer.chargingRequests.get());
	}

	@Test
	public void denyAndNeutralButtons() {
		askAndClick(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("deny", result);
		askAndClick(AlertDialog.BUTTON_NEUTRAL);
		// The neutral button ends in onWapChargingNeural.
		assertEquals("neutral", result);
	}

	@Test
	public void listQuestionChargesThePickedValue() throws Exception {
		StandInServer.addSubscriber("viettel", "0911000003", 30000);
		charging.showWapChargingListQuestion(new CharSequence[] {"10.000", "20.000"}, new String[] {"10?", "20?"},
				"Wait", "Yes", "No", new int[] {10000, 20000}, "ADN12", 0, null, null, null);
		// Item 1 picks the second entry, so its value 20000 is charged: 30000 becomes 10000.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("success 20000", awaitResult());
		assertEquals(10000, (int) StandInServer.balance("0911000003"));
	}

	@Test
	public void noAnswerFromTheServerFails() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// With http.proxyPort at 1 for this request, no answer comes back and the failure result
		// is null; the finally restores the old port for later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			charging.request(5000, "ADN12", null);
			assertEquals("failure null", awaitResult());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
