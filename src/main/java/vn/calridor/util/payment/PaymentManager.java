/*
 * Holds the payment methods a subclass prepares and lets the user pick one from a list. A subclass
 * sets the method objects and descriptions and calls buildPaymentMethodList; after that,
 * showDefaultPayment(String) shows the list, whose items map back to methods by index through
 * mMethods. SMS and web-charging results come back through the ISmsEvent and IWapChargingEvent
 * callbacks and are routed by isSendHighscoreMode. The scratch and coupon dialogs report straight
 * to the IPaymentEvent.
 */
package vn.calridor.util.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.qplayhighscore.IQplayHighScore;
import vn.calridor.util.qplayhighscore.QplayHighScoreUserInfo;
import vn.calridor.util.scratch.ScratchUI;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;
import vn.calridor.util.sms.ISmsEvent;
import vn.calridor.util.sms.SmsCreating;
import vn.calridor.util.wapcharging.IWapChargingEvent;
import vn.calridor.util.wapcharging.WapChargingCreating;
import vn.calridor.util.wapcharging.WapChargingFields;

/**
 * Base of the payment managers: the prepared payment methods (SMS, scratch card, coupon, web
 * charging), the list that offers them, and their results told to the IPaymentEvent or, in
 * high-score mode, to the IQplayHighScore.
 */
public abstract class PaymentManager implements ISmsEvent, IWapChargingEvent {
	/**
	 * Internal method IDs kept in mMethods; pay treats METHOD_WEB as its default case.
	 */
	private static final int METHOD_SMS = 0, METHOD_SCRATCH = 1, METHOD_COUPON = 2, METHOD_WEB = 3;

	protected Context mContext;
	protected String mRecognizeCode;
	protected IPaymentEvent mPaymentEvent;
	protected CalridorQplayLoginPreferenceManager prepference;
	protected String mstrWaiting = "Vui lòng chờ";

	protected SmsCreating mSmsCreating;
	protected String mSMSNumber, mSMSContent, mstrSMSDescription;
	protected ScratchUI mScratchUI;
	protected String mstrScratchDescription;
	protected CouponUI mCouponUI;
	protected String mstrCouponDescription;
	protected WapChargingCreating mWapChargingCreating;
	protected int mWapValue;
	protected String mstrWebDescription, mstrPhoneNumber;

	/**
	 * When true, SMS and web-charging results go to highscoreEvent with highscoreInfo instead of
	 * to mPaymentEvent.
	 */
	protected boolean isSendHighscoreMode = false;
	protected QplayHighScoreUserInfo highscoreInfo;
	protected IQplayHighScore highscoreEvent;

	/**
	 * Parallel lists: item i of the shown list is method mMethods.get(i), with the text
	 * mMethodDescriptions.get(i).
	 */
	private ArrayList<Integer> mMethods = new ArrayList<Integer>();
	private ArrayList<String> mMethodDescriptions = new ArrayList<String>();

	public PaymentManager(Context context, String strRecognizeCode, IPaymentEvent event) {
		mContext = context;
		mRecognizeCode = strRecognizeCode;
		mPaymentEvent = event;
		prepference = new CalridorQplayLoginPreferenceManager(context);
		// Starts as the saved phone number, or null if none was saved.
		mstrPhoneNumber = prepference.getValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER);
	}

	public abstract void showDefaultPayment();

	/**
	 * The prepared methods in the order SMS, scratch card, coupon, web charging
	 */
	protected void buildPaymentMethodList() {
		// Clearing first means a rebuild replaces the old entries instead of adding duplicates.
		mMethods.clear();
		mMethodDescriptions.clear();
		// Example: with only mSmsCreating and mCouponUI set, mMethods is [0, 2] and list item 1
		// pays by coupon. A method is listed whenever its object exists; only web charging also
		// needs a description.
		addPaymentMethod(mSmsCreating != null, METHOD_SMS, mstrSMSDescription);
		addPaymentMethod(mScratchUI != null, METHOD_SCRATCH, mstrScratchDescription);
		addPaymentMethod(mCouponUI != null, METHOD_COUPON, mstrCouponDescription);
		addPaymentMethod(mWapChargingCreating != null && mstrWebDescription != null, METHOD_WEB, mstrWebDescription);
	}

	private void addPaymentMethod(boolean prepared, int method, String strDescription) {
		if (prepared) {
			mMethods.add(method);
			mMethodDescriptions.add(strDescription);
		}
	}

	/**
	 * Shows the list that buildPaymentMethodList made; the picked method pays, Cancel and Back cancel
	 */
	public void showDefaultPayment(String strRecognizeCode) {
		mRecognizeCode = strRecognizeCode;
		// Resets the high-score routing, so this payment's results go to mPaymentEvent.
		isSendHighscoreMode = false;
		new AlertDialog.Builder(mContext)
				.setItems(mMethodDescriptions.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index in the shown list, and it maps to the method ID.
						pay(mMethods.get(which));
					}
				})
				.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPaymentEvent.onPaymentCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Back dismisses the dialog by cancelling it, and that is reported the same
					// way as the negative button.
					public void onCancel(DialogInterface dialog) {
						mPaymentEvent.onPaymentCancel();
					}
				})
				.show();
	}

	/**
	 * Any ID that is not matched falls through to web charging, which sends the SMS content with
	 * the stored phone number.
	 */
	private void pay(int method) {
		switch (method) {
		case METHOD_SMS:
			mSmsCreating.sendSMS(mSMSNumber, mSMSContent);
			break;
		case METHOD_SCRATCH:
			mScratchUI.show(mstrScratchDescription, mPaymentEvent);
			break;
		case METHOD_COUPON:
			mCouponUI.show(mstrCouponDescription, mPaymentEvent);
			break;
		default:
			mWapChargingCreating.request(mWapValue, mSMSContent, mstrPhoneNumber);
			break;
		}
	}

	/**
	 * Success, failure and deny all route by isSendHighscoreMode, so the mode must be set before
	 * the SMS or web request starts.
	 */
	private void onSuccess(int value) {
		if (isSendHighscoreMode) highscoreEvent.onSendScoreSuccess(highscoreInfo);
		else mPaymentEvent.onPaymentSuccess(value);
	}

	private void onFailure(int code) {
		if (isSendHighscoreMode) highscoreEvent.onSendScoreFailure(highscoreInfo, code);
		else mPaymentEvent.onPaymentFailure(code);
	}

	private void onDeny() {
		if (isSendHighscoreMode) highscoreEvent.onSendScoreDeny(highscoreInfo);
		else mPaymentEvent.onPaymentCancel();
	}

	public void onSmsSuccess(SmsCreating sms, int code, String content) {
		// An SMS carries no value here, so its success always reports 0.
		onSuccess(0);
	}

	public void onSmsFailure(SmsCreating sms, int code, String content) {
		onFailure(code);
	}

	public void onSmsDeny(SmsCreating sms, int code, String content) {
		onDeny();
	}

	public void onWapChargingSuccess(WapChargingCreating wapCharging, int value, int code, String result) {
		onSuccess(value);
	}

	/**
	 * The failure's code is the first field of the server's answer, e.g. 401 out of money
	 */
	public void onWapChargingFailure(WapChargingCreating wapCharging, int value, int code, String result) {
		// Example: a result of "401|..." reports 401, and a null result reports the connection
		// error code.
		onFailure(result == null ? WapChargingFields.CODE_CONNECTION_ERROR : Integer.parseInt(result.split("\\|")[0]));
	}

	public void onWapChargingDeny(WapChargingCreating wapCharging, int value, int code, String result) {
		onDeny();
	}

	/**
	 * A neutral web-charging answer is handled the same as a deny.
	 */
	public void onWapChargingNeural(WapChargingCreating wapCharging, int value, int code, String result) {
		onDeny();
	}
}
