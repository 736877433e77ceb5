/*
 * Callback contract through which WapChargingCreating reports each purchase outcome: server
 * success, server or connection failure, or the user picking the negative or neutral button.
 */
package vn.calridor.util.wapcharging;

public interface IWapChargingEvent {
	void onWapChargingFailure(WapChargingCreating wapCharging, int value, int code, String result);
	void onWapChargingSuccess(WapChargingCreating wapCharging, int value, int code, String result);
	void onWapChargingDeny(WapChargingCreating wapCharging, int value, int code, String result);
	void onWapChargingNeural(WapChargingCreating wapCharging, int value, int code, String result);
}
