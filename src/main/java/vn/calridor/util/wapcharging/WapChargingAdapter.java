/*
 * Sends one billing HTTP GET off the UI thread and reports its outcome to a single
 * HttpEventListener. getNumber and purchase build a fresh CustomHttpClient, record the request
 * type in mType and call execute. RequestTask runs the request in the background, checks the
 * reply's first pipe-separated field, and posts a message that mHandler turns into an
 * onReceiveSuccess or onReceiveFailure call carrying mType. Starting another request before a
 * reply arrives overwrites the shared httpClient, mType and tryingTime.
 */
package vn.calridor.util.wapcharging;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import vn.calridor.util.httpclient.CustomHttpClient;
import vn.calridor.util.httpclient.HttpEventListener;

public class WapChargingAdapter {
	CustomHttpClient httpClient;
	int tryingTime, mType;
	HttpEventListener eventListener;
	
	/**
	 * The Handler is created when the adapter is constructed, so it delivers on that thread's
	 * Looper. A message with an unknown what code is dropped, and CODE_CONNECTION_ERROR always
	 * reaches the listener with a null result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WapChargingFields.CODE_SUCCESS:
				if (eventListener != null) eventListener.onReceiveSuccess(mType, WapChargingFields.CODE_SUCCESS, (String) msg.obj);
				break;
			case WapChargingFields.CODE_FAILURE:
				if (eventListener != null) eventListener.onReceiveFailure(mType, WapChargingFields.CODE_FAILURE, (String) msg.obj);
				break;
			case WapChargingFields.CODE_CONNECTION_ERROR:
				if (eventListener != null) eventListener.onReceiveFailure(mType, WapChargingFields.CODE_CONNECTION_ERROR, null);
				break;
			default:
				break;
			}
		};
	};
	
	public WapChargingAdapter(HttpEventListener eventListener) {
		this.eventListener = eventListener;
	}
	/**
	 * Get phone number
	 * @param networkProvider Can be null
	 */
	public void getNumber(String networkProvider) {
		httpClient = new CustomHttpClient(WapChargingFields.URL);
		httpClient.clearParam();
		if (networkProvider != null) httpClient.addParam(WapChargingFields.PAR_NETWORK, networkProvider);
		// getNumber leaves tryingTime untouched, so on a new adapter it is 0 and an
		// authentication-failure reply is never retried.
		mType = WapChargingFields.TYPE_GET_NUMBER;
		execute();
	}
	/**
	 * Purchase
	 * @param game				Game name sent to the server
	 * @param money				Amount to charge
	 * @param description		Description, null is sent as empty
	 * @param networkProvider	Can be null
	 * @param phoneNumber		Can be null
	 */
	public void purchase(String game, int money, String description, String networkProvider, String phoneNumber) {
		this.httpClient = new CustomHttpClient(WapChargingFields.PURCHASE_URL);
		httpClient.clearParam();
		this.httpClient.addParam(WapChargingFields.PAR_PRIZE, money+"");
		this.httpClient.addParam(WapChargingFields.PAR_GAME_NAME, game);
		this.httpClient.addParam(WapChargingFields.PAR_DESCRIPTION, description==null?"":description);
		httpClient.addParam(WapChargingFields.PAR_API_USERNAME, "YOUR_API_USERNAME");
		httpClient.addParam(WapChargingFields.PAR_API_PASSWORD, "YOUR_API_PASSWORD");
		if (networkProvider != null) this.httpClient.addParam(WapChargingFields.PAR_NETWORK, networkProvider);
		if (phoneNumber != null) this.httpClient.addParam(WapChargingFields.PAR_PHONE_NUMBER, phoneNumber);
		mType = WapChargingFields.TYPE_PURCHASE;
		// This arms the single retry: onPostExecute retries only while tryingTime is 1, so a reply
		// of 201 followed by another 201 ends in CODE_FAILURE.
		this.tryingTime = 1;
		execute();
	}
	
	public void execute() {
		new RequestTask().execute();
	}
	
	private class RequestTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as
				// CODE_CONNECTION_ERROR.
				result = httpClient.request(CustomHttpClient.RequestMethod.GET);
			} catch (Exception e) {}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				mHandler.sendEmptyMessage(WapChargingFields.CODE_CONNECTION_ERROR);
			} else {
				// Example: a reply of "0|abc" has data[0] equal to "0" and yields CODE_SUCCESS
				// with the whole "0|abc" as obj; any other first field fails, except a first
				// "201", which is retried once.
				String[] data = result.split("\\|");
				if (WapChargingFields.RESULT_SUCCESS.equals(data[0])) {
					Message msg = mHandler.obtainMessage(WapChargingFields.CODE_SUCCESS, result);
					mHandler.sendMessage(msg);
				} else 
				if(WapChargingFields.ERROR_CODE_AUTHENTICATION_FAILURE.equals(data[0]) && tryingTime == 1) {
					// Retry once on authentication failure
					tryingTime++;
					// The retry reuses the same httpClient and its parameters, so the identical
					// request is sent again.
					new RequestTask().execute();
				} else {
					Message msg = mHandler.obtainMessage(WapChargingFields.CODE_FAILURE, result);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
