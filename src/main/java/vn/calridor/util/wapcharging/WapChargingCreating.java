/*
 * Drives a purchase through dialogs. A show or create method asks the user and stores the amount,
 * description and phone number. On confirmation it shows a progress dialog and starts a
 * WapChargingAdapter purchase with this object as listener. The reply arrives at onReceiveSuccess
 * or onReceiveFailure, which close the progress dialog, clear the state flags and forward the
 * outcome to the IWapChargingEvent. mIsQuestionWapCharging and mIsRequesting gate every entry
 * point, so each instance runs only one question and one request at a time. Negative and neutral
 * answers go through dialogOnClickListener instead.
 */
package vn.calridor.util.wapcharging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import vn.calridor.util.httpclient.HttpEventListener;
import vn.calridor.util.network.NetworkUtil;

public class WapChargingCreating implements HttpEventListener {
	private ProgressDialog mProgressDialog;
	/**
	 * mValue is the amount reported on success; it starts at DEFAULT_MONEY and is replaced by each
	 * question or request before a purchase is sent. mRecognizeCode holds the caller's resultCode.
	 */
	private int mValue, mRecognizeCode;
	/**
	 * mDescription is the text sent as the purchase description; the adapter sends null as an
	 * empty string.
	 */
	private String mDescription, mExtraCode, mExtraValue, mstrPreDescription = "";
	private Context mContext;
	private IWapChargingEvent mWapChargingEvent;
	/**
	 * mIsQuestionWapCharging is true from opening a question until a negative or neutral click or
	 * a server reply. mIsRequesting is true from sending a purchase until a reply. While either is
	 * true, every show and create method returns at once.
	 */
	private boolean mIsQuestionWapCharging = false, mIsRequesting = false;
	private AlertDialog alertBox;
	private String mWaitingMsg, mPhoneNumber;
	private int[] mValuesList;
	/**
	 * mblnDimissDialogOnSend decides whether the question closes when the purchase is sent;
	 * mblnShowOtherButton decides whether question dialogs get a neutral button.
	 */
	private boolean mblnDimissDialogOnSend = true, mblnShowOtherButton =true;
	
	public WapChargingCreating(Context context, IWapChargingEvent wapChargingEvent, String extraCode, String extraValue) {
		this.mContext = context;
		this.mWapChargingEvent = wapChargingEvent;
		mExtraCode = extraCode;
		this.mExtraValue = extraValue;
		mValue = WapChargingFields.DEFAULT_MONEY;
	}

	public void setDimissDialogOnSend(boolean pblnDimiss) {
		mblnDimissDialogOnSend = pblnDimiss;
	}
	
	/**
	 * Always builds a new dialog so the current mWaitingMsg is shown, releasing the old one first
	 * so only one is ever open. Setting cancelable to false keeps BACK and outside touches from
	 * closing it while a request runs.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mWaitingMsg);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the first SEARCH press so it does not reach the system;
				// repeats and all other keys get the default handling.
				return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
			}
		});
	}

	/**
	 * Nulling the field also tells onReceiveSuccess and onReceiveFailure that no request is being
	 * tracked, so a reply that arrives afterwards is ignored and both flags stay set.
	 */
	public void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public boolean isQuestionWapCharging() {
		return mIsQuestionWapCharging;
	}
	
	public boolean ismIsRequesting() {
		return mIsRequesting;
	}
	
	public void setWapChargingEvent(IWapChargingEvent wapChargingEvent) {
		this.mWapChargingEvent = wapChargingEvent;
	}

	public IWapChargingEvent getWapChargingEvent() {
		return mWapChargingEvent;
	}
	
	public void setPreDescription(String strPreDescription) {
		this.mstrPreDescription = strPreDescription;
	}
	/**
	 * Alert user using wap/gprs data to buy item in case phone number is unknown
	 * @param message		Prompt message 
	 * @param waitingMsg	Message to display when progressdialog is running
	 * @param strPositive	String for YES
	 * @param strNegative	String for NO
	 * @param money			Value to buy
	 * @param content		Buy-message
	 * @param resultCode	Recognize code of this request
	 * @param phoneNumber	Phone number which is saved before or null (system will give new number)
	 */
	public void showWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative, int money, String content, int resultCode, String phoneNumber) {
		// Delegates with no title and no neutral button.
		showWapChargingQuestion(message, waitingMsg, strPositive, strNegative, money, content, resultCode, null, null, phoneNumber);
	}
	/**
	 * Alert user using wap/gprs data to buy item in case phone number is unknown
	 * @param message		Prompt message 
	 * @param waitingMsg	Message to display when progressdialog is running
	 * @param strPositive	String for YES
	 * @param strNegative	String for NO
	 * @param money			Value to buy
	 * @param content		Buy-message
	 * @param resultCode	Recognize code of this request
	 * @param title			Title to display
	 * @param phoneNumber	Phone number which is saved before or null (system will give new number)
	 */
	public void showWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative, int money, String content, int resultCode, String title, String phoneNumber) {
		showWapChargingQuestion(message, waitingMsg, strPositive, strNegative, money, content, resultCode, title, null, phoneNumber);
	}
	/**
	 * Alert user using wap/gprs data to buy item in case phone number is unknown
	 * @param message		Prompt message 
	 * @param waitingMsg	Message to display when progressdialog is running
	 * @param strPositive	String for YES
	 * @param strNegative	String for NO
	 * @param money			Value to buy
	 * @param content		Buy-message
	 * @param resultCode	Recognize code of this request
	 * @param title			Title to display
	 * @param strNeural		Neutral button string
	 * @param phoneNumber	Phone number which is saved before or null (system will give new number)
	 */
	public void showWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative, int money, String content, int resultCode, String title, String strNeural, String phoneNumber) {
		// Does nothing while a question is open or a request runs, or when there is no Context;
		// the caller gets no sign that the call was ignored.
		if (mIsQuestionWapCharging|| mIsRequesting || mContext == null || dialogOnClickListener == null) return;
		
		mIsQuestionWapCharging = true;
		mDescription = content;
		mRecognizeCode = resultCode;
		mWaitingMsg = waitingMsg;
		this.mValue = money;
		mPhoneNumber = phoneNumber;
				
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setPositiveButton(strPositive, dialogOnClickListener);
		builder.setNegativeButton(strNegative, dialogOnClickListener);
		// The neutral button appears only if a label is given and hideOtherButton is not in
		// effect.
		if (strNeural != null && mblnShowOtherButton)  builder.setNeutralButton(strNeural, dialogOnClickListener);
		if (title != null) builder.setTitle(title);
		builder.setCancelable(false);
		alertBox = builder.create();
		alertBox.show();
		
		// getButton returns null until the dialog is shown, so this must come after show().
		// Replacing the button's View listener skips AlertDialog's automatic dismiss, which lets
		// mblnDimissDialogOnSend keep the question open while the request runs.
		Button okButton = alertBox.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mblnDimissDialogOnSend) alertBox.dismiss();
				// A second tap while mIsRequesting is true sends nothing.
				if (!mIsRequesting) {
					mIsRequesting = true;
					initProgressDialog();
					mProgressDialog.show();
					WapChargingAdapter client = new WapChargingAdapter(WapChargingCreating.this);
					client.purchase("ANDROID", mValue, mDescription, NetworkUtil.getNetworkProvider(mContext), mPhoneNumber);
				}
			}
		});
	}
	
	/**
	 * Create (without showing) the dialog asking user to buy item using wap/gprs data
	 * @param message		Prompt message 
	 * @param waitingMsg	Message to display when progressdialog is running
	 * @param strPositive	String for YES
	 * @param strNegative	String for NO
	 * @param money			Value to buy
	 * @param content		Buy-message
	 * @param resultCode	Recognize code of this request
	 * @param title			Title to display
	 * @param strNeural		Neutral button string
	 * @param phoneNumber	Phone number which is saved before or null (system will give new number)
	 * @return				The dialog, or null if a question or request is already pending
	 */
	public Dialog createDialogWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative, int money, String content, int resultCode, String title, String strNeural, String phoneNumber) {
		// Returns null instead of a dialog when a question or request is already pending.
		// Otherwise the flags are set now, although the caller decides when to show the dialog.
		if (mIsQuestionWapCharging|| mIsRequesting || mContext == null || dialogOnClickListener == null) return null;
		
		mIsQuestionWapCharging = true;
		mDescription = content;
		mRecognizeCode = resultCode;
		mWaitingMsg = waitingMsg;
		this.mValue = money;
		mPhoneNumber = phoneNumber;
				
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		// Because this listener is set through the builder, AlertDialog dismisses the dialog after
		// the click regardless of mblnDimissDialogOnSend.
		builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mblnDimissDialogOnSend) alertBox.dismiss();
				if (!mIsRequesting) {
					mIsRequesting = true;
					initProgressDialog();
					mProgressDialog.show();
					WapChargingAdapter client = new WapChargingAdapter(WapChargingCreating.this);
					client.purchase("ANDROID", mValue, mDescription, NetworkUtil.getNetworkProvider(mContext), mPhoneNumber);
				}
			}
		});
		
		builder.setNegativeButton(strNegative, dialogOnClickListener);
		if (strNeural != null && mblnShowOtherButton)  builder.setNeutralButton(strNeural, dialogOnClickListener);
		if (title != null) builder.setTitle(title);
		builder.setCancelable(false);
		alertBox = builder.create();
		// The dialog is kept in alertBox so the click handlers and onReceiveSuccess can dismiss
		// the same dialog the caller shows.
		return alertBox;
	}
	
	/**
	 * Alert user using list of wap/gprs data to buy item in case phone number is unknown
	 * @param valueDescriptions	Description of values eg. 10.000 VND
	 * @param confirmMsg	Confirm-message display on Popup-dialog for each value (Must have the same length with valuesList)
	 * @param waitingMsg	Message to display when progressdialog is running
	 * @param strPositive	String for YES
	 * @param strNegative	String for NO
	 * @param valuesList	Array-list of values
	 * @param content		Buy-message
	 * @param resultCode	Recognize code of this request
	 * @param title			Title to display 
	 * @param strNeural		Neural-String for dialog
	 * @param phoneNunber	User Phone number or null (system will give new number)
	 */
	public void showWapChargingListQuestion(
			CharSequence[] valueDescriptions, final String[] confirmMsg, String waitingMsg, final String strPositive, final String strNegative, final int[] valuesList, final String content, int resultCode,
			String title, final String strNeural, final String phoneNunber) {
		if (mIsQuestionWapCharging|| mIsRequesting || mContext == null || dialogOnClickListener == null) return;
		mIsQuestionWapCharging = true;
		// mValue is not set here; it takes the chosen entry only when that entry's confirmation is
		// accepted.
		mValuesList = valuesList;
		mDescription = content;
		mRecognizeCode = resultCode;
		mWaitingMsg = waitingMsg;
		mPhoneNumber = phoneNunber;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		// which indexes valueDescriptions, confirmMsg and valuesList alike, so all three must be
		// the same length. Example: tapping the second item shows confirmMsg[1] and, if accepted,
		// charges valuesList[1].
		builder.setItems(valueDescriptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mContext);
				confirmDialog.setMessage(confirmMsg[which]);
				confirmDialog.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface confirm, int button) {
						if(mblnDimissDialogOnSend) alertBox.dismiss();
						if (!mIsRequesting) {
							mIsRequesting = true;
							mValue = mValuesList[which];
							initProgressDialog();
							mProgressDialog.show();
							WapChargingAdapter client = new WapChargingAdapter(WapChargingCreating.this);
							client.purchase("ANDROID", mValuesList[which], mDescription, NetworkUtil.getNetworkProvider(mContext), mPhoneNumber);
						}
					}
				});
				// This button is added only when strNeural is given and is labelled with
				// strNegative. It reopens the list dialog, which closes itself when an item is
				// picked.
				if (strNeural != null) {
					confirmDialog.setNeutralButton(strNegative, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface confirm, int button) {
							alertBox.show();
						}
					});
				}
				confirmDialog.setCancelable(false);
				confirmDialog.show();
			}
		});
		
		builder.setNegativeButton(strNegative, dialogOnClickListener);
		if(strNeural != null && mblnShowOtherButton) builder.setNeutralButton(strNeural, dialogOnClickListener);
		if (title != null) builder.setTitle(title);
		builder.setCancelable(false);
		alertBox = builder.create();
		alertBox.show();
	}
	
	/**
	 * Send the charging request directly, without asking the user
	 * @param moneyAmount	Money amount
	 * @param strDescription	Description string
	 * @param phoneNumber	Phone number or null
	 */
	public void request(int moneyAmount, String strDescription, String phoneNumber) {
		// Unlike the question methods, this ignores mIsQuestionWapCharging and sends phoneNumber
		// rather than mPhoneNumber. The progress dialog shows whatever mWaitingMsg the last
		// question set, which is null if none was set.
		mDescription = strDescription;
		if(mblnDimissDialogOnSend && alertBox != null) alertBox.dismiss();
		if (!mIsRequesting) {
			mIsRequesting = true;
			mValue = moneyAmount;
			initProgressDialog();
			mProgressDialog.show();
			WapChargingAdapter client = new WapChargingAdapter(WapChargingCreating.this);
			client.purchase("ANDROID", moneyAmount, mDescription, NetworkUtil.getNetworkProvider(mContext), phoneNumber);
		}
	}
	
	/**
	 * Event occurs when popup-dialog's button is clicked
	 */
	private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
		// Handles only the negative and neutral buttons, because each positive button has its own
		// handler. Both clear only the question flag and report value CODE_FAILURE (0), code
		// CODE_SUCCESS (1) and a null result.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			//No
			case AlertDialog.BUTTON_NEGATIVE:
				mIsQuestionWapCharging = false;
				if (mWapChargingEvent != null) mWapChargingEvent.onWapChargingDeny(WapChargingCreating.this, WapChargingFields.CODE_FAILURE, WapChargingFields.CODE_SUCCESS, null);
				break;
			case AlertDialog.BUTTON_NEUTRAL:
				mIsQuestionWapCharging = false;
				if (mWapChargingEvent != null) mWapChargingEvent.onWapChargingNeural(WapChargingCreating.this, WapChargingFields.CODE_FAILURE, WapChargingFields.CODE_SUCCESS, null);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Affects only dialogs built after the call; the list's confirmation dialog does not read this
	 * flag.
	 */
	public void hideOtherButton(){
		mblnShowOtherButton = false; 
	}
	public void showOtherButton(){
		mblnShowOtherButton = true;
	}
	
	@Override
	public void onReceiveSuccess(int type, int resultCode, String resultString) {
		// A progress dialog is present only while a request this instance started is pending;
		// without one, the reply is ignored.
		if (mProgressDialog != null) {
			releaseProgressDialog();
			mIsRequesting = false;
			mIsQuestionWapCharging = false;
			// This is needed when mblnDimissDialogOnSend is false and the question stayed open
			// during the request.
			if (alertBox != null && alertBox.isShowing()) {
				alertBox.dismiss();
			}
			// Reports mValue, the amount of the purchase just sent, together with the server's
			// whole reply string.
			mWapChargingEvent.onWapChargingSuccess(WapChargingCreating.this, mValue, WapChargingFields.CODE_SUCCESS, resultString);			
		}
	}

	@Override
	public void onReceiveFailure(int type, int resultCode, String resultString) {
		if (mProgressDialog != null) {
			releaseProgressDialog();
			mIsRequesting = false;
			mIsQuestionWapCharging = false;
			// Unlike success, an open question dialog is left showing even though its flag is
			// cleared. resultString is null for connection errors and the full reply otherwise.
			mWapChargingEvent.onWapChargingFailure(WapChargingCreating.this, WapChargingFields.CODE_FAILURE, WapChargingFields.CODE_SUCCESS, resultString);
		}
	}
}
