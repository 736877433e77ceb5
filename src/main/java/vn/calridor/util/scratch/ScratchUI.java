/*
 * Reuses CouponUI's dialog and answer handling for a scratch card, overriding only the request.
 * The request sends the checked network, the serial, the code and the product description to the
 * card endpoint. Callers call the seven-argument setViewID and then createScratchDialog before
 * show.
 */
package vn.calridor.util.scratch;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.httpclient.CustomHttpClient;

/**
 * Scratch card dialog: the card's network, serial and code go to the billing host with the
 * product description, and the answer goes on as for a coupon.
 */
public class ScratchUI extends CouponUI {
	private String mProductDescription;
	private CompoundButton mVina, mMobi, mViettel;
	private TextView mSerial;

	public ScratchUI(Context context, int layoutID, ViewGroup viewGroup, String strProductDescription) {
		super(context, layoutID, viewGroup);
		mProductDescription = strProductDescription;
	}

	public void setProductDescription(String strProductDescription) {
		mProductDescription = strProductDescription;
	}

	/**
	 * @param tableRowSerialID	Row of the serial, shown for every network
	 */
	public void setViewID(int codeID, int vinaID, int mobiID, int viettelID, int tableRowSerialID, int serialID, int descriptionID) {
		// Finds the code and description views that the inherited show and request use.
		setViewID(codeID, descriptionID);
		mVina = mView.findViewById(vinaID);
		mMobi = mView.findViewById(mobiID);
		mViettel = mView.findViewById(viettelID);
		mSerial = mView.findViewById(serialID);
	}

	public void createScratchDialog() {
		createDialog();
	}

	@Override
	protected CustomHttpClient createRequest() {
		CustomHttpClient client = new CustomHttpClient(BILLING_URL + "card");
		// The first checked button among vina, mobi and viettel wins; if none is checked, the
		// network is sent empty.
		client.addParam("nw", mVina.isChecked() ? "vina" : mMobi.isChecked() ? "mobi" : mViettel.isChecked() ? "viettel" : "");
		client.addParam("serial", mSerial.getText().toString());
		client.addParam("code", mCode.getText().toString());
		// A null description is sent as an empty value, because encoding needs a non-null string.
		client.addParam("description", mProductDescription == null ? "" : mProductDescription);
		return client;
	}
}
