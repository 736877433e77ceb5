/*
 * Inflates the caller's layout into a dialog that sends a typed code to the billing host and
 * reports the answer through IPaymentEvent. Callers must call setViewID and then
 * createCouponDialog before show, because show writes to the views found and to the built dialog.
 * The request runs on an AsyncTask, so the network call stays off the UI thread and its result
 * comes back on it.
 */
package vn.calridor.util.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.calridor.util.httpclient.CustomHttpClient;
import vn.calridor.util.payment.IPaymentEvent;
import vn.calridor.util.wapcharging.WapChargingFields;

/**
 * Dialog built from the caller's layout that sends a code to the billing host; its answer
 * ("0|value" when the code is taken) goes to the IPaymentEvent.
 */
public class CouponUI {
	protected static final String BILLING_URL = "http://api.billing.example:8080/api/";
	protected Context mContext;
	protected View mView;
	protected TextView mCode, mDescription;
	private String mProductID;
	private AlertDialog mDialog;
	private IPaymentEvent mPaymentEvent;

	public CouponUI(Context context, int layoutID, ViewGroup viewGroup) {
		mContext = context;
		// With attachToRoot false, viewGroup only supplies layout params; the view itself goes
		// into the dialog.
		mView = LayoutInflater.from(context).inflate(layoutID, viewGroup, false);
	}

	public void setProductID(String strProductID) {
		mProductID = strProductID;
	}

	public void setViewID(int codeID, int descriptionID) {
		mCode = mView.findViewById(codeID);
		mDescription = mView.findViewById(descriptionID);
	}

	public void createCouponDialog() {
		createDialog();
	}

	/**
	 * ScratchUI calls this too, and its createRequest override changes what the positive button
	 * sends.
	 */
	protected void createDialog() {
		// The dialog is not cancelable, so Back cannot close it unreported; only its two buttons
		// close it.
		mDialog = new AlertDialog.Builder(mContext)
				.setView(mView)
				.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// createRequest reads the typed code here on the UI thread; the task only
						// sends it.
						new RequestTask().execute(createRequest());
					}
				})
				.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPaymentEvent.onPaymentCancel();
					}
				})
				.setCancelable(false)
				.create();
	}

	/**
	 * Shows the dialog created before
	 * @param strDescription	Text of the description view
	 * @param event				Told the value paid, the failure or the cancel
	 */
	public void show(String strDescription, IPaymentEvent event) {
		mPaymentEvent = event;
		mDescription.setText(strDescription);
		// Clears any code left from an earlier show.
		mCode.setText("");
		mDialog.show();
	}

	protected CustomHttpClient createRequest() {
		CustomHttpClient client = new CustomHttpClient(BILLING_URL + "coupon");
		client.addParam("code", mCode.getText().toString());
		// A product ID that was never set is sent as an empty value, because URLEncoder.encode
		// needs a non-null string.
		client.addParam("product", mProductID == null ? "" : mProductID);
		return client;
	}

	private class RequestTask extends AsyncTask<CustomHttpClient, Void, String> {
		@Override
		protected String doInBackground(CustomHttpClient... client) {
			try {
				return client[0].request(CustomHttpClient.RequestMethod.GET);
			} catch (Exception e) {
				// Any failure becomes null, which onPostExecute reports as a connection error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Example: "0|5000" reports success with 5000, and "401" reports failure with code
			// 401.
			String[] data = result == null ? null : result.split("\\|");
			if (data == null) {
				mPaymentEvent.onPaymentFailure(WapChargingFields.CODE_CONNECTION_ERROR);
			} else if (data[0].equals("0")) {
				mPaymentEvent.onPaymentSuccess(Integer.parseInt(data[1]));
			} else {
				mPaymentEvent.onPaymentFailure(Integer.parseInt(data[0]));
			}
		}
	}
}
