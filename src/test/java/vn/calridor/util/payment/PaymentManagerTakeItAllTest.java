/*
 * Drives PaymentManagerTakeItAll inside a WhaleHunter activity under Robolectric, with
 * StandInServer answering the number lookup, web charging and coupon calls. Each test writes the
 * app's calridor.* metadata, builds a manager whose listener turns every outcome into a short
 * string in result, triggers a dialog or an SMS, and then checks result, the server's balances or
 * the sent SMS.
 */
package vn.calridor.util.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandInServer;
import vn.calridor.util.qplayhighscore.IQplayHighScore;
import vn.calridor.util.qplayhighscore.QplayHighScoreUserInfo;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;
import vn.obdenor.whalehunter.Await;
import vn.obdenor.whalehunter.R;
import vn.obdenor.whalehunter.WhaleHunter;

/** The payment list, the content rules and high scores by SMS and web charging. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTakeItAllTest {
	private Activity activity;
	/**
	 * Volatile because Await's polling loop reads it while listeners may write it from other
	 * threads; it starts null in each test, so any value means a listener has fired.
	 */
	private volatile String result;
	private QplayHighScoreUserInfo userInfo;
	private IQplayHighScore highScore;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(WhaleHunter.class).setup().get();
		// Every test starts on the "viettel" operator, the one its subscribers are added under; on
		// "nobody" the number lookup fails.
		setNetwork("viettel");
		highScore = new IQplayHighScore() {
			public void onSendScoreSuccess(QplayHighScoreUserInfo userInfo) {
				result = "score sent";
			}
			public void onSendScoreFailure(QplayHighScoreUserInfo userInfo, int code) {
				result = "score failure " + code;
			}
			public void onSendScoreDeny(QplayHighScoreUserInfo userInfo) {
				result = "score deny";
			}
			public void onLogoutSuccess(QplayHighScoreUserInfo userInfo) {
			}
		};
		// The score "1200" is what later ends SMS texts such as "HS Level1 1200".
		userInfo = new QplayHighScoreUserInfo(activity, "1200", highScore);
	}

	private void setNetwork(String network) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(network);
	}

	/** The app's payment settings, as a test of its own sets them. */
	private void set(String name, String value) {
		// Writes into the installed package's application metadata under the prefix "calridor.",
		// so set("sms_number", "8x77") stores calridor.sms_number; the tests call it before
		// building the manager whose behaviour they check.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("calridor." + name, value);
	}

	private PaymentManagerTakeItAll manager() {
		// Each call builds a fresh manager for "GAME"; its listener records a success of 10000 as
		// "success 10000" and a coupon refusal as "failure 1".
		return new PaymentManagerTakeItAll(activity, "GAME", new IPaymentEvent() {
			public void onPaymentSuccess(int value) {
				result = "success " + value;
			}
			public void onPaymentFailure(int code) {
				result = "failure " + code;
			}
			public void onPaymentCancel() {
				result = "cancel";
			}
		});
	}

	/**
	 * Turns web charging on, offers a coupon item and a web charging item worth 10000, shows the
	 * list and waits for it, then returns the manager.
	 */
	private PaymentManagerTakeItAll showList() throws InterruptedException {
		set("wap_charging", "true");
		PaymentManagerTakeItAll manager = manager();
		manager.prepareCoupon(R.layout.giftcode_dialog, null, R.id.giftcode_code_text, R.id.giftcode_description, "Gift code");
		manager.prepareWebCharging("Web charging", 10000);
		manager.showDefaultPayment();
		// While a ProgressDialog is the latest dialog the list has not appeared yet, so the wait
		// ends only once it has been replaced.
		Await.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return manager;
	}

	private static void clickItem(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Runs the work the click posted to the main looper, such as opening the next dialog.
		ShadowLooper.idleMainLooper();
	}

	private String awaitResult() throws InterruptedException {
		Await.until(() -> result != null);
		return result;
	}

	@Test
	public void listAfterTheNumberLookupPaysByWebCharging() throws Exception {
		StandInServer.addSubscriber("viettel", "0912000001", 30000);
		showList();
		assertArrayEquals(new CharSequence[] {"Gift code", "Web charging"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		clickItem(1);
		assertEquals("success 10000", awaitResult());
		// 30000 on the line minus the 10000 item leaves 20000; the looked-up number is also saved
		// as the login phone number.
		assertEquals(20000, (int) StandInServer.balance("0912000001"));
		assertEquals("0912000001", new CalridorQplayLoginPreferenceManager(activity).getValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER));
	}

	@Test
	public void failedLookupDropsWebChargingAndARefusedCouponFails() throws Exception {
		setNetwork("nobody");
		showList();
		// With the lookup failed the web charging item is dropped, leaving only the coupon at
		// index 0.
		assertArrayEquals(new CharSequence[] {"Gift code"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		clickItem(0);
		AlertDialog coupon = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gift code", ((TextView) coupon.findViewById(R.id.giftcode_description)).getText().toString());
		((TextView) coupon.findViewById(R.id.giftcode_code_text)).setText("NO-SUCH-CODE");
		coupon.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An unknown code ends in onPaymentFailure with code 1.
		assertEquals("failure 1", awaitResult());
	}

	@Test
	public void paymentContentRules() {
		set("payment_content", "");
		set("channel_id", "12");
		set("trace_version_name", "true");
		set("sms_number", "");
		set("wap_charging_value", "10000");
		PaymentManagerTakeItAll manager = manager();
		// An empty payment_content gives "ADN", then channel_id 12, then, as trace_version_name is
		// true, the version name: "ADN12 1.0".
		manager.setPaymentContent();
		assertEquals("ADN12 1.0", manager.mSMSContent);
		// A forced content drops the channel and version and follows "ADN " instead; an empty
		// sms_number reads back as null.
		manager.forcePaymentContent("X1");
		assertEquals("ADN X1", manager.mSMSContent);
		assertNull(manager.getSMSNumber());
		assertEquals(10000, manager.getWebValue());

		set("payment_content", "BUY");
		set("payment_content_level1", "LV");
		set("sms_number", "8x77");
		manager = manager();
		// A non-empty payment_content is used as it stands, with no channel or version, though
		// trace_version_name is still true.
		manager.setPaymentContent();
		assertEquals("BUY", manager.mSMSContent);
		// With payment_content_level1 set, the forced content follows "LV " instead of "ADN ".
		manager.forcePaymentContent("X1");
		assertEquals("LV X1", manager.mSMSContent);
		assertEquals("8x77", manager.getSMSNumber());
	}

	private ShadowSmsManager.TextSmsParams sentSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private void reportSent(int resultCode) {
		// Replays the saved sent intent of the last SMS as an ordered broadcast carrying the given
		// result code, as the radio reports a send, then runs the receiver on the main looper.
		activity.sendOrderedBroadcast(shadowOf(sentSms().getSentIntent()).getSavedIntent(), null, null, null, resultCode, null, null);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void highScoreBySms() {
		set("sms_highscore_number", "8x77");
		set("payment_content_highscore_level1", "HS");
		PaymentManagerTakeItAll manager = manager();
		manager.prepareSMS("SMS", "8000");
		assertTrue(manager.sendSMSScoreRAW("Level1", userInfo, highScore));
		assertEquals("8x77", sentSms().getDestinationAddress());
		// Sent to sms_highscore_number, the text is the payment_content_highscore_level1 prefix,
		// the level name and the score.
		assertEquals("HS Level1 1200", sentSms().getText());
		reportSent(Activity.RESULT_OK);
		assertEquals("score sent", result);
	}

	@Test
	public void smsDisabledSendsNothingAndAnSmsNotSentFails() {
		// Clears what earlier sends left in the shadow SmsManager, so the null check below sees
		// only this test's sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		set("sms", "false");
		PaymentManagerTakeItAll manager = manager();
		manager.prepareSMS("SMS", "8000");
		// With the sms metadata "false" both calls return false at once and nothing is sent.
		assertFalse(manager.sendSMSScoreRAW("Level1", userInfo, highScore));
		assertFalse(manager.sendSMSScoreRAWQuestion("Level1", userInfo, highScore));
		assertNull(sentSms());

		set("sms", "true");
		set("sms_highscore_number", "8x77");
		manager = manager();
		manager.prepareSMS("SMS", "8000");
		assertTrue(manager.sendSMSScoreRAWQuestion("Level1", userInfo, highScore));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A send reported as failed reaches onSendScoreFailure with that same result code.
		reportSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("score failure " + SmsManager.RESULT_ERROR_GENERIC_FAILURE, result);
	}

	@Test
	public void highScoreByWebCharging() throws Exception {
		StandInServer.addSubscriber("viettel", "0912000002", 30000);
		set("wap_charging", "true");
		set("wap_charging_highscore_value", "5000");
		PaymentManagerTakeItAll manager = manager();
		// The value given here is 0, yet the score charge takes wap_charging_highscore_value 5000:
		// 30000 becomes 25000.
		manager.prepareWebCharging("Web charging", 0);
		assertTrue(manager.sendWapScoreRAWQuestion("Level1", userInfo, highScore));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("score sent", awaitResult());
		assertEquals(25000, (int) StandInServer.balance("0912000002"));
	}
}
