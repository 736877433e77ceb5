/*
 * Calls the game glue of Payment, ShowDialog and Cocos2dxAdmob as the native game would, inside a
 * WhaleHunter activity, and checks the effects through NativeGame's static fields, the shown
 * dialogs and toasts, and StandInServer's users. Those fields are static and never reset here, so
 * the tests compare them with values read before acting rather than with fixed numbers. Calls that
 * finish on other threads are awaited with Await.
 */
package vn.obdenor.whalehunter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.NativeGame;
import standin.StandInServer;
import vn.briteto.cocos2d.libs.Payment;
import vn.briteto.cocos2d.libs.ShowDialog;
import vn.obdenor.cocos2dx.libs.Cocos2dxAdmob;

/** The game glue, called as the native game calls it, from the main activity. */
@RunWith(RobolectricTestRunner.class)
public class GameGlueTest {
	private WhaleHunter activity;
	private int messagesBefore;

	@Before
	public void start() throws Exception {
		StandInServer.start();
		// Read before the activity is built, since building it sends one message to the game.
		messagesBefore = NativeGame.messagesSent;
		activity = Robolectric.buildActivity(WhaleHunter.class).setup().get();
	}

	private AdView banner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view holds the RelativeLayout from initAdmob, whose first child is the
		// banner.
		return (AdView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void startShowsTheHiddenBannerAndTellsTheGame() {
		// The banner starts hidden, and building the activity told the game once.
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertEquals(messagesBefore + 1, NativeGame.messagesSent);
	}

	@Test
	public void bannerTakesEachPositionAndHides() {
		// Each row pairs a banner position with the horizontal and vertical RelativeLayout rules
		// it must set, e.g. ADS_TOP_RIGHT with ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP.
		int[][] rules = {
				{Cocos2dxAdmob.ADS_BOTTOM_LEFT, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM},
				{Cocos2dxAdmob.ADS_BOTTOM_CENTER, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM},
				{Cocos2dxAdmob.ADS_TOP_LEFT, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP},
				{Cocos2dxAdmob.ADS_TOP_CENTER, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP},
				{Cocos2dxAdmob.ADS_TOP_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP},
				{Cocos2dxAdmob.ADS_BOTTOM_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM}};
		for (int[] rule : rules) {
			Cocos2dxAdmob.jniShowAdMob(rule[0]);
			// The checks follow an idle of the main looper, where the show request is applied.
			ShadowLooper.idleMainLooper();
			assertEquals(View.VISIBLE, banner().getVisibility());
			int[] set = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
			// getRules holds RelativeLayout.TRUE at the index of each rule that is set.
			assertEquals(RelativeLayout.TRUE, set[rule[1]]);
			assertEquals(RelativeLayout.TRUE, set[rule[2]]);
		}
		Cocos2dxAdmob.jniHideAdMob();
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, banner().getVisibility());
	}

	@Test
	public void interstitialAdShows() {
		Cocos2dxAdmob.jniShowInterstitialAd();
		ShadowLooper.idleMainLooper();
		// The interstitial appears as the latest dialog, already showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void storeAndWebsiteOpenAViewIntent() {
		Payment.showStore();
		assertEquals("market://search?q=pub:Example Publisher",
				shadowOf(activity).getNextStartedActivity().getDataString());
		Payment.showWebsite();
		assertEquals("http://api.example", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/**
	 * Fills the two text fields of the latest dialog by view id and returns that dialog for the
	 * button click.
	 */
	private static Dialog fill(int name, String nameText, int password, String passwordText) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(name)).setText(nameText);
		((TextView) dialog.findViewById(password)).setText(passwordText);
		return dialog;
	}

	private static Dialog fillLogin(String name, String password) {
		return fill(R.id.text_login_name, name, R.id.text_login_password, password);
	}

	private static void signUp(String name, String password) {
		// The sign-up dialog uses giftcode_code_text as its name field and giftcode_okbt as its
		// confirm button.
		fill(R.id.giftcode_code_text, name, R.id.text_signup_password, password)
				.findViewById(R.id.giftcode_okbt).performClick();
	}

	@Test
	public void loginTellsTheGame() throws Exception {
		StandInServer.addUser("ahab", "moby");
		Payment.showLogin();
		fillLogin("ahab", "moby").findViewById(R.id.login_button_signin).performClick();
		// A login the server accepts reaches nativeOnLogin with status 1, which stores the player
		// name.
		Await.until(() -> "ahab".equals(NativeGame.player));
		assertFalse(StandInServer.requestUris.toString().contains("password="));
	}

	@Test
	public void refusedLoginShowsLoginFail() throws Exception {
		StandInServer.addUser("starbuck", "coffee");
		Payment.showLogin();
		fillLogin("starbuck", "tea").findViewById(R.id.login_button_signin).performClick();
		// The expected toast text ends in two spaces and must match exactly.
		Await.until(() -> "Login fail  ".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("starbuck".equals(NativeGame.player));
	}

	@Test
	public void signupFromTheLoginDialogFillsItsFields() throws Exception {
		Payment.showLogin();
		Dialog login = fillLogin("", "");
		// Sign-up opened from the login dialog fills the created account's name and password into
		// the login fields.
		login.findViewById(R.id.login_button_signup).performClick();
		signUp("queequeg", "harpoon");
		TextView name = login.findViewById(R.id.text_login_name);
		TextView password = login.findViewById(R.id.text_login_password);
		Await.until(() -> "queequeg".equals(name.getText().toString()));
		assertEquals("harpoon", password.getText().toString());
		assertTrue(StandInServer.hasUser("queequeg"));
	}

	@Test
	public void signupFromTheGameTellsTheGame() throws Exception {
		Payment.showSignup();
		signUp("ishmael", "pequod");
		Await.until(() -> "ishmael".equals(NativeGame.player));
		assertFalse(StandInServer.requestUris.toString().contains("password="));
	}

	@Test
	public void failuresWithoutAListenerShowAToast() throws Exception {
		// With a null listener a failed login or sign-up only toasts: "failed " with a trailing
		// space for login, "failed" for sign-up.
		ShowDialog.showLoginDialog(activity, null, true);
		fillLogin("nobody", "none").findViewById(R.id.login_button_signin).performClick();
		Await.until(() -> "failed ".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.addUser("stubb", "pipe");
		ShowDialog.showSignupDialog(activity, null, true);
		// stubb already exists, so this sign-up is refused.
		signUp("stubb", "other");
		Await.until(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedSignupShowsRegisterFailed() throws Exception {
		StandInServer.addUser("flask", "mate");
		Payment.showSignup();
		signUp("flask", "other");
		// From the game, a refused sign-up toasts "Register failed  " instead.
		Await.until(() -> "Register failed  ".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyingWithAGiftCodeAddsItsValueToTheCoins() throws Exception {
		StandInServer.addCoupon("WHALE-100", 100);
		int coins = NativeGame.coins;
		// The two labels become the payment list's items in the given order.
		Payment.showPayment("SMS 15.000đ", "Gift code");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"SMS 15.000đ", "Gift code"}, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		AlertDialog giftcode = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) giftcode.findViewById(R.id.giftcode_code_text)).setText("WHALE-100");
		giftcode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The gift code's value 100 is added to the game's coins through nativeOnPaymentSuccess.
		Await.until(() -> NativeGame.coins == coins + 100);
	}

	@Test
	public void cancelledPaymentTellsTheGame() throws Exception {
		int cancels = NativeGame.cancels;
		Payment.showPayment("SMS 15.000đ", "Gift code");
		// The list's negative button cancels, and the game's cancel count rises by one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Await.until(() -> NativeGame.cancels == cancels + 1);
	}
}
