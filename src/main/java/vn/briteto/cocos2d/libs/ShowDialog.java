/*
 * Builds the login and signup dialogs and sends the matching account requests. A button click
 * reads the two text fields and starts a background thread. That thread posts the URL-encoded
 * username and password as a form, parses the first response line as JSON and treats status 1 as
 * success. Results go to the given listener on that thread; with no listener, a failure toast is
 * posted to the UI thread. A progress dialog covers each request and is dismissed on every path,
 * including exceptions.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ShowDialog {
	public static interface LoginListener {
		public void onLoginSuccess(String username, String pass);

		public void onLoginFailure(int returnCode);
	}

	public static interface SignupListner {
		public void onSignupSuccess(String username, String pass);

		public void onSignupFailure(int returnCode);

	}

	static Dialog signupDialog = null;

	/**
	 * With autoHide, the dialog is cancelled as soon as the sign-in request starts, without
	 * waiting for its result; the close button always cancels it.
	 */
	public static void showLoginDialog(final Activity activity,
			final LoginListener listener, final boolean autoHide) {
		final Dialog loginDialog = new Dialog(activity);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		loginDialog.setContentView(vn.obdenor.whalehunter.R.layout.login_dialog);

		Button signup = loginDialog
				.findViewById(vn.obdenor.whalehunter.R.id.login_button_signup);
		Button signin = loginDialog
				.findViewById(vn.obdenor.whalehunter.R.id.login_button_signin);
		Button close = loginDialog
				.findViewById(vn.obdenor.whalehunter.R.id.login_button_close);

		final TextView name = loginDialog
				.findViewById(vn.obdenor.whalehunter.R.id.text_login_name);
		final TextView password = loginDialog
				.findViewById(vn.obdenor.whalehunter.R.id.text_login_password);

		signup.setOnClickListener(new SignupClickListener(activity, name,
				password));

		signin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String name_ = name.getText().toString();
				String password_ = password.getText().toString();
				// Returns at once because the network call runs on its own thread, so the dialog
				// can be cancelled before the request finishes.
				login(activity, name_, password_, listener);
				if (autoHide) {
					loginDialog.cancel();
				}
			}
		});

		close.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				loginDialog.cancel();

			}
		});

		loginDialog.show();
	}

	/**
	 * Returns the created dialog so callers can keep and dismiss it; the local variable shadows
	 * the static signupDialog field, which this method leaves untouched.
	 */
	public static Dialog showSignupDialog(final Activity activity,
			final SignupListner listener, final boolean autoHide) {
		final Dialog signupDialog = new Dialog(activity);
		signupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		signupDialog.setContentView(vn.obdenor.whalehunter.R.layout.signup_dialog);

		// The signup layout uses the giftcode_* ids for its OK button, its close button and the
		// name field.
		Button signupBt = signupDialog
				.findViewById(vn.obdenor.whalehunter.R.id.giftcode_okbt);
		Button closeBt = signupDialog
				.findViewById(vn.obdenor.whalehunter.R.id.giftcode_closebt);

		final TextView name = signupDialog
				.findViewById(vn.obdenor.whalehunter.R.id.giftcode_code_text);
		final TextView password = signupDialog
				.findViewById(vn.obdenor.whalehunter.R.id.text_signup_password);

		signupBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String name_ = name.getText().toString();
				String password_ = password.getText().toString();
				signup(activity, name_, password_, listener);
				if (autoHide) {
					signupDialog.cancel();
				}
			}
		});

		closeBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				signupDialog.cancel();

			}
		});

		signupDialog.show();
		return signupDialog;
	}

	/**
	 * Called from a UI click handler, which ProgressDialog.show needs; listener callbacks then
	 * arrive on the worker thread, not on the UI thread.
	 */
	private static void login(final Activity activity, final String username,
			final String password, final LoginListener listener) {

		final ProgressDialog loadingDialog = ProgressDialog.show(activity,
				"Login ", "Wait ", true);

		Thread loginThread = new Thread(new Runnable() {
			
			public void run() {
				try {
					String urlStr = "http://api.example/api/gateway.php?api=SUser.login";
					// Both fields are URL-encoded as UTF-8, so user "a b" with password "x&y"
					// becomes username=a+b&password=x%26y.
					String form = "username="
							+ URLEncoder.encode(username, "UTF-8") + "&"
							+ "password=" + URLEncoder.encode(password, "UTF-8");
					final URL url = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// setDoOutput turns the request into a POST that carries the form as its body.
					connection.setDoOutput(true);
					connection.getOutputStream().write(form.getBytes("UTF-8"));
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));

					// Only the first response line is parsed; a line that is not a JSON object
					// throws and ends in the catch block as failure code -1.
					String line = reader.readLine();
					reader.close();
					connection.disconnect();
					JSONObject jObject = new JSONObject(line);
					// Any status other than 1 counts as failure, and so does a missing status key,
					// which throws. Failures always report -1, so server codes are not passed on.
					if (jObject.getInt("status") == 1) {
						if (listener != null) {
							listener.onLoginSuccess(username, password);
						} else {
							showFailure(activity, "failed ");
						}
					} else {
						if (listener != null) {
							listener.onLoginFailure(-1);

						} else {
							showFailure(activity, "failed ");

						}
					}
					// Dismissed from the worker thread after the listener returns; the catch block
					// dismisses it as well, so the spinner never stays up.
					loadingDialog.dismiss();
				} catch (Exception e) {
					loadingDialog.dismiss();
					if (listener != null) {
						listener.onLoginFailure(-1);

					} else {
						showFailure(activity, "failed ");

					}

				}

			}
		});
		loginThread.start();

	}

	/**
	 * Same request flow as login, sent to the register API, with results going to the signup
	 * listener.
	 */
	private static void signup(final Activity activity,
			final String username, final String password,
			final SignupListner listener) {

		final ProgressDialog loadingDialog = ProgressDialog.show(activity,
				"Sign up  ", "Wait .. ", true);

		Thread signupThread = new Thread(new Runnable() {
			
			public void run() {
				try {
					String urlStr = "http://api.example/api/gateway.php?api=SUser.register";
					String form = "username="
							+ URLEncoder.encode(username, "UTF-8") + "&"
							+ "password=" + URLEncoder.encode(password, "UTF-8");

					URL url = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoOutput(true);
					connection.getOutputStream().write(form.getBytes("UTF-8"));
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));

					String line = reader.readLine();
					reader.close();
					connection.disconnect();
					JSONObject jObject = new JSONObject(line);
					if (jObject.getInt("status") == 1) {
						if (listener != null) {
							listener.onSignupSuccess(username, password);

						} else {
							showFailure(activity, "failed ");

						}
					} else {
						if (listener != null) {
							listener.onSignupFailure(-1);

						} else {
							showFailure(activity, "failed");

						}
					}
					loadingDialog.dismiss();

				} catch (Exception e) {
					loadingDialog.dismiss();
					if (listener != null) {
						listener.onSignupFailure(-1);

					} else {
						showFailure(activity, "failed ");

					}
				}

			}
		});
		signupThread.start();

	}

	/**
	 * Toasts need the UI thread, so the worker threads post through runOnUiThread instead of
	 * calling Toast directly.
	 */
	private static void showFailure(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
