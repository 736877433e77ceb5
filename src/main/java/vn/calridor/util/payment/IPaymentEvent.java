/*
 * Callbacks that a payment method reports to: a paid value, a failure code, or the user's cancel.
 */
package vn.calridor.util.payment;

public interface IPaymentEvent {
	/**
	 * @param value	Money paid; 0 for an SMS, whose price its number sets
	 */
	void onPaymentSuccess(int value);
	/**
	 * @param code	Code of the failure, e.g. 401 out of money; -1 when the server did not answer
	 */
	void onPaymentFailure(int code);
	void onPaymentCancel();
}
