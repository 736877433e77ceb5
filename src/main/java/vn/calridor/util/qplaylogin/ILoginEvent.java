/*
 * Login outcome callbacks carrying the sent username and password, the status, the raw answer and
 * any exception.
 */
package vn.calridor.util.qplaylogin;

public interface ILoginEvent {
	void onLoginSuccess(QplayLoginRestClient sender, String requestFirst, String requestSecond, int errorcode, String message, Exception e);
	void onLoginFailure(QplayLoginRestClient sender, String requestFirst, String requestSecond, int errorcode, String message, Exception e);
}
