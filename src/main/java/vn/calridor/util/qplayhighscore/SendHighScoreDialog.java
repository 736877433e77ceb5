/*
 * Builds in code a dialog that asks the player to send a high score at a given price, with Send,
 * account and Cancel buttons. Every action is forwarded to the QplayHighScoreUserInfo passed in.
 * The shown text is a greeting followed by a score message fixed in the constructor. Logout
 * confirmation and onLoginSuccess rebuild only the greeting and switch the account button label.
 * Cancel and back both report onSendScoreDeny before the dialog closes.
 */
package vn.calridor.util.qplayhighscore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.util.network.NetworkUtil;
import vn.calridor.util.qplaylogin.ILoginEvent;
import vn.calridor.util.qplaylogin.QplayLoginRestClient;
import vn.calridor.util.ui.QplayDialog;

public class SendHighScoreDialog extends QplayDialog implements ILoginEvent {
    /**
     * Under an English locale 1234567 is formatted as "1,234,567".
     */
    NumberFormat formatter = new DecimalFormat("###,###,###");
	private QplayHighScoreUserInfo mHighScoreUserInfo;
	private LinearLayout 	mLayout;	
	private TextView 		mTxtMessage;
	private String 			mStrUsername;	
	/**
	 * Built once in the constructor; the greeting in mStrUsername is put in front of it whenever
	 * the text is refreshed.
	 */
	private String 			mStrMessage; 
	
	public SendHighScoreDialog(Activity context, QplayHighScoreUserInfo highscore, String strPrice) {
		super(context);
		mHighScoreUserInfo = highscore;
		
		
		{// Background
			// Gives mMainView from QplayDialog a dark rounded background with a light border.
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.parseColor("#333333"));
			background.setCornerRadius(5f);	
			background.setStroke(2, Color.parseColor("#dddddd"));
			mMainView.setBackgroundDrawable(background);
		}
		
		mLayout = new LinearLayout(mContext);
		{
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			mLayout.setLayoutParams(layoutParam);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mLayout.setPadding(5, 5, 5, 5);
		// Message
			mTxtMessage = new TextView(mContext);
			mTxtMessage.setPadding(5, 5, 5, 5);
			mTxtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mTxtMessage.setTextColor(Color.WHITE);
			mLayout.addView(mTxtMessage);
		}

		{// Buttons layout
			LinearLayout buttonsLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			buttonsLayout.setLayoutParams(layoutParam);
			buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
			
		// Button layoutParam
			LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
					0,
					LayoutParams.WRAP_CONTENT,
					0.1f);
			
		// Button Send
			mBtnSend = new Button(mContext);
			mBtnSend.setText(LABEL_SEND);
			// All three buttons share these zero-width, equal-weight params, so the row splits
			// into three equal parts.
			mBtnSend.setLayoutParams(buttonParam);
			// These IDs drive the switch in mOnClickListener.
			mBtnSend.setId(ID_SEND);
			mBtnSend.setOnClickListener(mOnClickListener);
			buttonsLayout.addView(mBtnSend);
		// Button Account
			mStrUsername = "";		
			mBtnAccount = new Button(mContext);
			mBtnAccount.setLayoutParams(buttonParam);
			mBtnAccount.setId(ID_ACCOUNT);
			mBtnAccount.setOnClickListener(mOnClickListener);
			buttonsLayout.addView(mBtnAccount);
		// Button Cancel
			mBtnCancel = new Button(mContext);
			mBtnCancel.setText(LABEL_CANCEL);
			mBtnCancel.setLayoutParams(buttonParam);
			mBtnCancel.setId(ID_CANCEL);
			mBtnCancel.setOnClickListener(mOnClickListener);
			buttonsLayout.addView(mBtnCancel);
			
			mLayout.addView(buttonsLayout);
		}
		
		setContentView(mLayout);
		
		// The account button's first label and greeting follow the login state at construction
		// time.
		if (mHighScoreUserInfo.isLogin()) {
			// Khởi tạo lời chào
			mStrUsername = LABEL_USERNAME.replace("<name>", mHighScoreUserInfo.getUserName());
			mBtnAccount.setText(LABEL_SIGNOUT);
		} else {
			mBtnAccount.setText(LABEL_SIGNIN);
		}
		// Integer.parseInt throws NumberFormatException if the stored score is not numeric.
		mStrMessage = "Bạn được "
				+ formatter.format(Integer.parseInt(mHighScoreUserInfo.getScore()))
				+ " điểm.\nBạn có muốn gửi điểm cao để khoe với cộng đồng Qplay không? \nGiá " + strPrice;
		mTxtMessage.setText(mStrUsername + mStrMessage);
	}

    private static final String LABEL_USERNAME 	= "Xin chào <name>\n";
	private static final String LABEL_CANCEL 	= "Hủy";
	private static final String LABEL_SEND 		= "Gửi điểm";
	private static final String LABEL_SIGNOUT 	= "Đăng xuất";
	private static final String LABEL_SIGNIN 	= "Ghi danh";
	
	
	private void sendScore() {
		// Without internet only a network message is shown; otherwise the score is posted only
		// when isOkToSendScore allows it. In both cases the dialog stays open.
		if (!NetworkUtil.haveInternet(mContext)) {
			mHighScoreUserInfo.showNetworkMesagess();
		} else if (mHighScoreUserInfo.isOkToSendScore()) {
			mHighScoreUserInfo.postVirtualScore();
		}
	}
	private void accountAction() {
		if (mHighScoreUserInfo.isLogin()) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
			alertBox.setMessage("Chào "
					+ mHighScoreUserInfo.getUserName()
					+ "\nBạn có muốn đăng xuất khỏi hệ thống không?");
			// A confirmed logout resets the label and greeting, then calls onLogoutSuccess.
			alertBox.setPositiveButton("Có", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
			    	mHighScoreUserInfo.doLogout();
			    	mBtnAccount.setText(LABEL_SIGNIN);
			    	mStrUsername = "";
			    	mTxtMessage.setText(mStrUsername + mStrMessage);
			    	mHighScoreUserInfo.onLogoutSuccess();
				}
			});
			alertBox.setNegativeButton("Không", null);
			alertBox.show();
		} else {
			// The greeting is refreshed only if onLoginSuccess is called later.
			mHighScoreUserInfo.showLoginView();
		}
	}
	

	
	
	
	private Button mBtnSend;
	private Button mBtnCancel;
	private Button mBtnAccount;
	@Override
	public void onBackPressed() {
		// The deny notice goes out before the superclass closes the dialog.
		mHighScoreUserInfo.onSendScoreDeny();
		super.onBackPressed();
	}
    private View.OnClickListener mOnClickListener = 
	new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case ID_SEND:
				sendScore();
				break;
			case ID_CANCEL:
				// Cancel reuses the back path, so onSendScoreDeny is also reported here.
				onBackPressed();
				break;
			case ID_ACCOUNT:
				accountAction();
				break;
			}
		}
	};
	private static final int ID_SEND = 0;
	private static final int ID_ACCOUNT = 1;
	private static final int ID_CANCEL = 2;



	@Override
	public void onLoginSuccess(QplayLoginRestClient sender, String requestFirst, String requestSecond, int errorcode, String message, Exception e) {
    	mBtnAccount.setText(LABEL_SIGNOUT);
		// Reads the name from the user info, not from the callback arguments.
		mStrUsername = LABEL_USERNAME.replace("<name>", mHighScoreUserInfo.getUserName());
    	mTxtMessage.setText(mStrUsername + mStrMessage);
	}

	/**
	 * A failed login leaves the dialog unchanged.
	 */
	@Override
	public void onLoginFailure(QplayLoginRestClient sender, String requestFirst, String requestSecond, int errorcode, String message, Exception e) {
	}
}
