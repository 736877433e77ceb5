/*
 * Reads payment settings from a CalridorLoadParam built in the constructor, and sets up the
 * coupon, scratch-card, SMS and web-charging helpers held in PaymentManager fields. Apart from the
 * web-charging helper, each is created only when the load parameters enable it. setPaymentContent
 * derives the shared mSMSContent string, which the scratch UI also shows, so each prepare method
 * calls it. showDefaultPayment either shows the payment list at once or blocks on a progress
 * dialog while a handler message starts the phone-number lookup, and both lookup callbacks dismiss
 * it and show the list. The high-score methods set highscore-mode fields before handing a message
 * to the SMS or web helper.
 */
package vn.calridor.util.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.httpclient.HttpEventListener;
import vn.calridor.util.network.NetworkUtil;
import vn.calridor.util.qplayhighscore.IQplayHighScore;
import vn.calridor.util.qplayhighscore.QplayHighScoreUserInfo;
import vn.calridor.util.scratch.ScratchUI;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;
import vn.calridor.util.sms.SmsCreating;
import vn.calridor.util.ui.CalridorLoadParam;
import vn.calridor.util.wapcharging.WapChargingAdapter;
import vn.calridor.util.wapcharging.WapChargingCreating;

/**
 * Payment manager that reads its payment options from CalridorLoadParam and, when a web description
 * is set and mobile data is on, looks up the phone number for web charging before showing the
 * payment list; the lookup result arrives in onReceiveSuccess or onReceiveFailure.
 */
public class PaymentManagerTakeItAll extends PaymentManager implements HttpEventListener {

	/**
	 * Created by initProgressDialog for the phone-number lookup and set back to null by
	 * releaseProgressDialog.
	 */
	private ProgressDialog 	mProgressDialog;

	private CalridorLoadParam mLoadParam;
	
	private String 			mstrItemProductID;

    /**
     * Groups thousands with the default locale's separator; under an English locale 12345 becomes
     * "12,345".
     */
    NumberFormat formatter = new DecimalFormat("###,###");
    
	public void setItemProductID(String strItemProductID) {
		mstrItemProductID = strItemProductID;
		// Requires mCouponUI to exist already, which only prepareCoupon does when coupons are
		// enabled.
		mCouponUI.setProductID(mstrItemProductID);
	}

	/**
	 * The constructor
	 * @param context
	 * @param strRecognizeCode
	 * @param event
	 */
	public PaymentManagerTakeItAll(Context context, String strRecognizeCode, IPaymentEvent event) {
		super(context, strRecognizeCode, event);
		mLoadParam = new CalridorLoadParam(context);
	}

	/**
	 * 
	 * @param viewGroup	view Container
	 */
	public void prepareCoupon(
			int layoutMain, ViewGroup viewGroup,
			int codeID,
			int descriptionID,
			String strDescription) {
		// When coupons are disabled nothing changes, and mCouponUI keeps whatever it held before.
		if (mLoadParam.hasCoupon()) {
			mCouponUI = new CouponUI(
					mContext,
					layoutMain, 
					viewGroup);
			// Takes the product ID from the load parameters; a later setItemProductID call
			// replaces it.
			mCouponUI.setProductID(mLoadParam.getItemProductID());
			mCouponUI.setViewID(
					codeID, 
					descriptionID);
			mCouponUI.createCouponDialog();
			mstrCouponDescription = strDescription;
			setPaymentContent();
		}
	}

	/**
	 * Init payment card
	 * @param viewGroup: show scratch card
	 */
	public void prepareScratch(
			int layoutID,
			ViewGroup viewGroup,
			int codeViewID,
			int intVinaViewID,
			int intMobiViewID,
			int intViettelViewID,
			int intTableRowSeriID,
			int seriViewID,
			int descriptionViewID,
			String strDescription) {
		if (mLoadParam.hasScratch()) {
		    // The constructor receives mSMSContent as it stands now, before setPaymentContent
		    // below derives it.
		    mScratchUI = new ScratchUI(
		    		mContext,
		    		layoutID,
		    		viewGroup, 
		    		mSMSContent);
		    mScratchUI.setViewID(
		    		codeViewID, 
		    		intVinaViewID, 
		    		intMobiViewID, 
		    		intViettelViewID,
		    		intTableRowSeriID,
		    		seriViewID,
		    		descriptionViewID);
		    // Runs after mScratchUI is assigned, so the newly derived content also reaches the
		    // scratch UI through setProductDescription.
		    setPaymentContent();
		    mScratchUI.createScratchDialog();
		    mstrScratchDescription = strDescription;
		}
	}

	
	
	/**
	 * Chuan bi gui SMS; strNumber duoc dung neu khong co so mac dinh
	 */
	public void prepareSMS(String strDescription, String strNumber) {
		if (mLoadParam.hasSMS()) {
			mSmsCreating = new SmsCreating(
					mContext,
					this,
					mRecognizeCode,
					mRecognizeCode);
			mSmsCreating.setDimissDialogOnSend(false);
			mSmsCreating.setSmsEvent(this);
			// The configured number wins, and strNumber is used only when getSMSNumber returns
			// null, which also covers an empty configured value.
			mSMSNumber = getSMSNumber();
			if (mSMSNumber == null || mSMSNumber.equals("")) {
				mSMSNumber = strNumber;
			}

			setPaymentContent();
			mstrSMSDescription = strDescription;
		}
	}

    public void prepareWebCharging(String strDescription, int value) {
		// Created whether or not web charging is enabled; only the value and description depend on
		// hasWapCharging.
		mWapChargingCreating = new WapChargingCreating(
				mContext,
				this,
				mRecognizeCode,
				mRecognizeCode);
		mWapChargingCreating.setDimissDialogOnSend(true);
		mWapChargingCreating.setWapChargingEvent(this);
    	if (mLoadParam.hasWapCharging()) {
        	mWapValue = value;
        	// A non-positive argument falls back to the configured value, and a negative result is
        	// then clamped. For example, value 0 with a configured -1 ends as 0, while value 5000
        	// is kept.
        	if (mWapValue <= 0) {
            	mWapValue = getWebValue();
        	}
        	if (mWapValue < 0) {
            	mWapValue = 0;
        	}
        	setPaymentContent();
        	mstrWebDescription = strDescription;
    	} 
    }
	
    
    
	/**
	 * @return null neu ko co so dien thoai
	 */
	public String getSMSNumber() {
		String strNumber = mLoadParam.getSMSNumber();
		// An empty string is turned into null so callers only need a null check.
		if (strNumber == null || strNumber.equals("")) {
			strNumber = null;
		}
		return strNumber;
	}
	/**
	 * @return gia tri mac dinh
	 */
	public int getWebValue() {
		return mLoadParam.getWapChargingValue();
	}
	/**
	 * tra ve noi dung tin nhan
	 * @return
	 */
    public String getPaymentContent() {
    	return mLoadParam.getPaymentContent();
    }
    public String getPaymentContentHighscore() {
    	return mLoadParam.getPaymentContentHighscoreLevel1();
    }
	/**
	 * set Content cho tin nhan
	 */
	public void setPaymentContent() {
		/**
		 * Neu khong co gia tri mac dinh, tu dong tao tu ChannelID
		 */
		String strPaymentConcent = getPaymentContent();
		// Fallback content is "ADN" followed by the channel ID, plus a space and the version name
		// when version tracing is on.
		if (strPaymentConcent == null || strPaymentConcent.equals("")) {
			strPaymentConcent = "ADN" + mLoadParam.getChannelID();
			if (mLoadParam.isTraceVersionName()) {
				strPaymentConcent += " " + mLoadParam.getVersionName();
			}
		}
		mSMSContent = strPaymentConcent;	
		if (mScratchUI != null) {
	    	mScratchUI.setProductDescription(mSMSContent);	
		}
	}	

	/**
	 * set Content cho tin nhan
	 */
	public void forcePaymentContent(String strPaymentContent) {
		/**
		 * Neu khong co gia tri mac dinh, dung "ADN"
		 */
		String strReturn = mLoadParam.getPaymentContentLevel1();
		// Unlike setPaymentContent, this ignores the channel ID: the prefix is the level-1 content
		// or "ADN", then a space, then the argument, so "X" gives "ADN X" when no level-1 content
		// is set.
		if (strReturn == null || "".equals(strReturn)) {
			strReturn = "ADN";
		} 
		strReturn += " " + strPaymentContent;
		mSMSContent = strReturn;	
		if (mScratchUI != null) {
	    	mScratchUI.setProductDescription(mSMSContent);	
		}
	}	
	public void setPaymentContent(String code, String level2) {
		// Both arguments are ignored; the content comes from the load parameters alone.
		setPaymentContent();
	}

	public void setScratchDescription(String strDescription) {
		mstrScratchDescription = strDescription;
	}

	public void setSmsDescription(String strDescription) {
		mstrSMSDescription = strDescription;
	}

	public void setCouponDescription(String strDescription) {
		mstrCouponDescription = strDescription;
	}
	
    public void onResume() {
		if (mSmsCreating != null) {
			// Prepares the SMS helper again on resume, but only if prepareSMS created it.
			mSmsCreating.prepareSMS();
		}
		
	}

	public void release() {
		if (mSmsCreating != null) {
			mSmsCreating.release();
		}
	}
	
    public boolean sendSMSScoreRAW(String activityName, QplayHighScoreUserInfo userInfo, IQplayHighScore event) {
    	// Returns false and leaves all state untouched when SMS is disabled. Otherwise it sends
    	// immediately with no confirmation and needs mSmsCreating from prepareSMS. A non-numeric
    	// score makes Integer.parseInt throw NumberFormatException.
    	boolean b = true;
    	if (!mLoadParam.hasSMS()) {
    		b = false;
    	} else {
        	isSendHighscoreMode = true;
        	highscoreInfo = userInfo;
        	highscoreEvent = event;
        	mSmsCreating.sendSMS(
        			mLoadParam.getSMSHighscoreNumber(), 
        			mLoadParam.getPaymentContentHighscore(
        					activityName, 
        					Integer.parseInt(userInfo.getScore())));
    	}
    	return b;
    }
    
    public boolean sendSMSScoreRAWQuestion(String activityName, QplayHighScoreUserInfo userInfo, IQplayHighScore event) {
    	boolean b = false;
    	if (mLoadParam.hasSMS()) {
        	isSendHighscoreMode = true;
        	highscoreInfo = userInfo;
        	highscoreEvent = event;
        	// The score is parsed once and used both in the prompt text and in the SMS content.
        	int value = Integer.parseInt(userInfo.getScore());
        	mSmsCreating.showSendSMSQuestion(
        			"Bạn được: " + formatter.format(value) + " điểm, bạn muốn so sánh với cộng đồng không? Giá 5.000đ", 
        			"Vui lòng chờ", 
        			"Đồng ý", 
        			"Không", 
        			mLoadParam.getSMSHighscoreNumber(),
        			mLoadParam.getPaymentContentHighscore(
        					activityName, 
        					value),
        			0);
        	b = true;
    	}
    	return b;
    }
	
    public boolean sendWapScoreRAWQuestion(String activityName, QplayHighScoreUserInfo userInfo, IQplayHighScore event) {
    	boolean b = false;
    	if (mLoadParam.hasWapCharging()) {
        	isSendHighscoreMode = true;
        	highscoreInfo = userInfo;
        	highscoreEvent = event;
        	int value = Integer.parseInt(userInfo.getScore());
        	// Needs mWapChargingCreating to be non-null; showDefaultPayment and onReceiveFailure
        	// set it to null, and onReceiveSuccess recreates it. It passes mstrPhoneNumber as
        	// filled in by the last successful lookup.
        	mWapChargingCreating.showWapChargingQuestion(
        			"Bạn được: " + formatter.format(value) + " điểm, bạn muốn so sánh với cộng đồng Qplay không? Giá 5.000đ", 
        			"Vui lòng chờ", 
        			"Đồng ý", 
        			"Không", 
        			mLoadParam.getWapChargingHighscoreValue(),
        			mLoadParam.getPaymentContentHighscore(
        					activityName, 
        					value),
        			0,
        			mstrPhoneNumber);
        	b = true;
    	}
    	return b;
    }
	
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs this object. The
     * message contents are ignored.
     */
    private Handler checkWebChargingAvailableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the old number first, so a reply without a number leaves it null.
            mstrPhoneNumber = null;
            mIsWebChecking = true;
            new WapChargingAdapter(PaymentManagerTakeItAll.this).getNumber(NetworkUtil.getNetworkProvider(mContext));
        }
    };
	
    /**
     * True from the start of the lookup until either callback runs.
     */
    protected boolean mIsWebChecking = false;
    
    /**
     * Kiem tra web charging truoc (neu co mo ta va dang dung mang mobile),
     * nguoc lai show payment mac dinh ngay
     */
    @Override
	public void showDefaultPayment() {
		// The web helper is dropped before the list is built; only onReceiveSuccess creates it
		// again.
		mWapChargingCreating = null;
		buildPaymentMethodList();
    	if (mstrWebDescription == null
    			|| !NetworkUtil.haveMobileNetwork(mContext)
    			) {
    		showDefaultPayment(mRecognizeCode);
    	} else {
    		initProgressDialog();
    		mProgressDialog.show();
     		// Starting the lookup through a message runs it after show() returns, rather than
     		// inside this call.
     		checkWebChargingAvailableHandler.sendEmptyMessage(0);
    	}
	}
    
    
    protected void initProgressDialog() {
    	// Dismisses any earlier dialog so only one progress dialog exists at a time.
    	releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		{
			mProgressDialog.setCancelable(false);
			mProgressDialog.setTitle(null);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(mstrWaiting);
			// Returning true consumes the first search-key press; every other key is passed on.
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(	DialogInterface dialog, 
										int keyCode, 
										KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0);
				}
			}); 
		}
	}
    
    public void releaseProgressDialog() {
    	if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
    	}
    }

	@Override
	public void onReceiveSuccess(int type, int errorcode, String message) {
		releaseProgressDialog();
		mIsWebChecking = false;
		// get web number here
		if (message != null) {
			// The split uses an escaped pipe, because split takes a regex; a reply "a|b" yields
			// "b" as the phone number, which is also saved to preferences. A reply with no pipe
			// leaves the number null.
			String m[] = message.split("\\|");
			if (m.length > 1) {
				mstrPhoneNumber = m[1];
	    		prepference.saveValue(CalridorQplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER, mstrPhoneNumber);
			}
		}
		// Recreated here because showDefaultPayment set it to null before the lookup.
		mWapChargingCreating = new WapChargingCreating(
				mContext,
				this,
				mRecognizeCode,
				mRecognizeCode);
		mWapChargingCreating.setDimissDialogOnSend(true);
		mWapChargingCreating.setWapChargingEvent(this);
		buildPaymentMethodList();
		showDefaultPayment(mRecognizeCode);
	}

	@Override
	public void onReceiveFailure(int type, int errorcode, String message) {
		releaseProgressDialog();
		mIsWebChecking = false;
		// Stays null on failure, unlike onReceiveSuccess, before the list is rebuilt.
		mWapChargingCreating = null;
		buildPaymentMethodList();
		showDefaultPayment(mRecognizeCode);
	}
}
