/*
 * SMS outcome callbacks, each given the sender, a result code and the message content.
 */
package vn.calridor.util.sms;

public interface ISmsEvent {
	void onSmsFailure(SmsCreating sms, int code, String content);
	void onSmsSuccess(SmsCreating sms, int code, String content);
	void onSmsDeny(SmsCreating sms, int code, String content);
}
