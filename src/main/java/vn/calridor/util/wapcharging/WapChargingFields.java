/*
 * Holds the constants shared by the adapter and the dialog flow: endpoints, query parameter names,
 * reply codes matched against the first pipe-separated field of a response, request types and the
 * default amount. Most are protected, so only this package and subclasses can use them.
 */
package vn.calridor.util.wapcharging;

public class WapChargingFields {
	protected static final String URL = "http://api.billing.example:8080/api/get-msisdn";
	protected static final String PURCHASE_URL = "http://api.billing.example:8080/api/charging";
	protected static final String PAR_PRIZE = "prize"; 
	protected static final String PAR_GAME_NAME = "name";
	protected static final String PAR_DESCRIPTION = "description";
	protected static final String PAR_NETWORK = "nw";
	protected static final String PAR_PHONE_NUMBER = "msisdn";
	protected static final String RESULT_SUCCESS = "0";
	protected static final String RESULT_FAILURE = "1";
	protected static final int TYPE_GET_NUMBER = 1;
	protected static final int TYPE_PURCHASE = 2;
	protected static final int DEFAULT_MONEY = 15000;
	protected static final String PAR_API_USERNAME = "user_name_api";
	protected static final String PAR_API_PASSWORD = "password_api";
	protected static final String ERROR_CODE_AUTHENTICATION_FAILURE = "201";
	protected static final String ERROR_CODE_OUT_OF_MONEY = "401";
	/**
	 * These are used both as Handler message codes and as values passed to IWapChargingEvent.
	 */
	public static final int CODE_CONNECTION_ERROR = -1, CODE_FAILURE = 0, CODE_SUCCESS = 1; 
}
