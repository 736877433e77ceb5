/*
 * Sends a text message through SmsManager and reports its sent result through a broadcast receiver
 * it registers. sendSMS sends at once, while showSendSMSQuestion first asks the user and sends
 * when the positive button is pressed. The flags mIsQuestionSms and mIsSending block a second
 * question or send until the sent broadcast clears them. release unregisters the receiver, and
 * prepareSMS or the next send registers it again.
 */
package vn.calridor.util.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.View;

public class SmsCreating {
	/**
	 * Action of the sent PendingIntent, which the receiver's IntentFilter matches.
	 */
	private static final String ACTION_SMS_SENT = "vn.calridor.util.sms.SMS_SENT";
	private Context mContext;
	private ISmsEvent mSmsEvent;
	private boolean mIsQuestionSms = false, mIsSending = false;
	private boolean mblnDimissDialogOnSend = true;
	private AlertDialog alertBox;
	/**
	 * Content of the message in flight, handed back in the result callbacks.
	 */
	private String mContent;
	private BroadcastReceiver mSentReceiver;

	public SmsCreating(Context context, ISmsEvent smsEvent, String extraCode, String extraValue) {
		this.mContext = context;
		this.mSmsEvent = smsEvent;
	}

	public void setDimissDialogOnSend(boolean pblnDimiss) {
		mblnDimissDialogOnSend = pblnDimiss;
	}

	public void setSmsEvent(ISmsEvent smsEvent) {
		this.mSmsEvent = smsEvent;
	}

	/**
	 * Listens for the sent results of the messages; called again after release
	 */
	public void prepareSMS() {
		// Registering a second receiver would deliver each result twice, so an existing one is
		// kept.
		if (mSentReceiver != null) return;
		mSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Clearing both flags lets a new question or send start once a result has arrived.
				mIsSending = false;
				mIsQuestionSms = false;
				if (alertBox != null && alertBox.isShowing()) alertBox.dismiss();
				// RESULT_OK means the message was sent; any other code is passed on as the failure
				// code.
				if (getResultCode() == Activity.RESULT_OK) {
					mSmsEvent.onSmsSuccess(SmsCreating.this, getResultCode(), mContent);
				} else {
					mSmsEvent.onSmsFailure(SmsCreating.this, getResultCode(), mContent);
				}
			}
		};
		mContext.registerReceiver(mSentReceiver, new IntentFilter(ACTION_SMS_SENT));
	}

	public void release() {
		if (mSentReceiver != null) {
			mContext.unregisterReceiver(mSentReceiver);
			mSentReceiver = null;
		}
	}

	/**
	 * Send the message directly, without asking the user; the sent result goes to the ISmsEvent
	 */
	public void sendSMS(String number, String content) {
		// If a send is still waiting for its result, this call does nothing.
		if (mIsSending) return;
		prepareSMS();
		mIsSending = true;
		mContent = content;
		PendingIntent sent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_SMS_SENT), 0);
		// Only a sent intent is given, so delivery to the recipient is never reported.
		SmsManager.getDefault().sendTextMessage(number, null, content, sent, null);
	}

	/**
	 * Ask the user before sending the message
	 * @param message		Prompt message
	 * @param waitingMsg	Message to display while sending
	 * @param strPositive	String for YES
	 * @param strNegative	String for NO
	 * @param number		Number to send to
	 * @param content		Content of the message
	 * @param resultCode	Recognize code of this request
	 */
	public void showSendSMSQuestion(String message, final String waitingMsg, String strPositive, String strNegative, final String number, final String content, int resultCode) {
		if (mIsQuestionSms || mIsSending || mContext == null) return;
		mIsQuestionSms = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		// The positive listener is attached after show so that a click need not close the dialog;
		// a listener set on the builder would always dismiss it.
		builder.setPositiveButton(strPositive, null);
		builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mIsQuestionSms = false;
				if (mSmsEvent != null) mSmsEvent.onSmsDeny(SmsCreating.this, Activity.RESULT_CANCELED, content);
			}
		});
		builder.setCancelable(false);
		alertBox = builder.create();
		alertBox.show();
		alertBox.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the dialog stays open, it shows the waiting text until the receiver
				// dismisses it on the sent result.
				if (mblnDimissDialogOnSend) alertBox.dismiss();
				else alertBox.setMessage(waitingMsg);
				sendSMS(number, content);
			}
		});
	}
}
