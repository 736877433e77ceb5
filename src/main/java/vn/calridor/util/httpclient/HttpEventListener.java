/*
 * Callback pair for an HTTP answer, each carrying a type, a code and a message.
 */
package vn.calridor.util.httpclient;

public interface HttpEventListener {
	void onReceiveSuccess(int type, int code, String message);
	void onReceiveFailure(int type, int code, String message);
}
