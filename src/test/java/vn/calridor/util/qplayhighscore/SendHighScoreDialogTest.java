/*
 * Shows a SendHighScoreDialog for a score of 1200 inside WhaleHunter and presses its buttons,
 * checking the listener outcomes in result, the dialog's message and the scores StandInServer
 * stores. The buttons carry ids 0 (send), 1 (sign in or sign out) and 2 (cancel), and the dialog
 * is registered as userInfo's login event before it is shown.
 */
package vn.calridor.util.qplayhighscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;
import vn.obdenor.whalehunter.Await;
import vn.obdenor.whalehunter.WhaleHunter;

/** The send-high-score dialog's send, sign in, sign out and cancel, against the user API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SendHighScoreDialogTest {
	private Activity activity;
	/**
	 * Volatile, as Await's polling loop reads it while the send result may be written from another
	 * thread.
	 */
	private volatile String result;
	private SendHighScoreDialog dialog;
	private QplayHighScoreUserInfo userInfo;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.addUser("ahab", "moby");
		activity = Robolectric.buildActivity(WhaleHunter.class).setup().get();
	}

	private void show() {
		userInfo = new QplayHighScoreUserInfo(activity, "1200", new IQplayHighScore() {
			public void onSendScoreSuccess(QplayHighScoreUserInfo userInfo) {
				result = "sent";
			}
			public void onSendScoreFailure(QplayHighScoreUserInfo userInfo, int code) {
				result = "failure " + code;
			}
			public void onSendScoreDeny(QplayHighScoreUserInfo userInfo) {
				result = "deny";
			}
			public void onLogoutSuccess(QplayHighScoreUserInfo userInfo) {
				result = "logout";
			}
		});
		dialog = new SendHighScoreDialog(activity, userInfo, "5.000đ");
		userInfo.setLoginEvent(dialog);
		dialog.show();
	}

	private void click(int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String message() {
		// The message is the first child of the grandparent of button 0, the view holding the
		// greeting or the score line.
		return ((TextView) ((ViewGroup) dialog.findViewById(0).getParent().getParent()).getChildAt(0)).getText().toString();
	}

	private void logIn(String password) {
		// Button 1 opens the login dialog, whose custom view holds the user name field first and
		// the password field second.
		click(1);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup fields = (ViewGroup) shadowOf(login).getView();
		((TextView) fields.getChildAt(0)).setText("ahab");
		((TextView) fields.getChildAt(1)).setText(password);
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void signInThenSendTheScore() throws Exception {
		show();
		// Before signing in, the message gives the score with a thousands separator, 1200 as
		// "1,200".
		assertTrue(message().startsWith("Bạn được 1,200 điểm."));
		logIn("moby");
		Await.until(() -> message().startsWith("Xin chào ahab\n"));
		assertEquals("Đăng xuất", ((Button) dialog.findViewById(1)).getText().toString());
		click(0);
		Await.until(() -> result != null);
		assertEquals("sent", result);
		assertEquals(1200, (int) StandInServer.score("ahab"));
		// No request URI carries the password as a query parameter.
		assertFalse(StandInServer.requestUris.toString().contains("password="));
	}

	@Test
	public void refusedLoginLeavesTheGreeting() {
		PausedExecutorService background = new PausedExecutorService();
		// Background tasks queue on this paused executor, so the login runs only inside runAll;
		// runAll returning 1 shows exactly one task was started.
		ShadowPausedAsyncTask.overrideExecutor(background);
		show();
		logIn("wrong");
		ShadowLooper.idleMainLooper();
		assertEquals(1, background.runAll());
		// Delivers the refused login's result to the main thread before the greeting and the "Ghi
		// danh" label are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(message().startsWith("Bạn được"));
		assertEquals("Ghi danh", ((Button) dialog.findViewById(1)).getText().toString());
	}

	@Test
	public void withoutInternetOnlyTellsTheNetworkIsMissing() {
		// A saved user name counts as signed in, so button 0 tries to send at once.
		new CalridorQplayLoginPreferenceManager(activity).saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_USERNAME, "ahab");
		// A null active network stops the send at the toast, with no listener call and the dialog
		// left open.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		show();
		click(0);
		assertEquals("Không có kết nối mạng", ShadowToast.getTextOfLatestToast());
		assertNull(result);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void signOutConfirmed() {
		new CalridorQplayLoginPreferenceManager(activity).saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_USERNAME, "ahab");
		show();
		assertTrue(message().startsWith("Xin chào ahab\n"));
		click(1);
		// Signing out asks first; only the positive button logs out, calls onLogoutSuccess and
		// brings back the score message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("logout", result);
		assertFalse(userInfo.isLogin());
		assertTrue(message().startsWith("Bạn được"));
	}

	@Test
	public void cancelAndBackDeny() {
		show();
		click(2);
		assertEquals("deny", result);
		assertFalse(dialog.isShowing());
		result = null;
		show();
		// Back counts the same as cancel and ends in onSendScoreDeny.
		dialog.onBackPressed();
		assertEquals("deny", result);
	}
}
