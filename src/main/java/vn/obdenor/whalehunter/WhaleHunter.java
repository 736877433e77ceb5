/*
 * Starts the game activity: it hands itself to Payment, makes the view returned by Cocos2dxAdmob's
 * initAdmob the whole content view, and then creates a Cocos2dPayment.
 */
package vn.obdenor.whalehunter;

import android.app.Activity;
import android.os.Bundle;

import vn.briteto.cocos2d.libs.Payment;
import vn.obdenor.cocos2dx.libs.Cocos2dPayment;
import vn.obdenor.cocos2dx.libs.Cocos2dxAdmob;

public class WhaleHunter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Payment.setActivity(this);
		setContentView(Cocos2dxAdmob.getInstance().initAdmob(this,
				"YOUR_ADMOB_PUBLISHER_ID"));
		new Cocos2dPayment();
	}
}
