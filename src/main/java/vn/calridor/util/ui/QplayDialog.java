/*
 * Title-less dialog that keeps one FrameLayout as its real content and swaps views inside it.
 */
package vn.calridor.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog without title whose content stands in mMainView, the container that setContentView fills.
 */
public class QplayDialog extends Dialog {
	protected Activity mContext;
	protected FrameLayout mMainView;

	public QplayDialog(Activity context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMainView = new FrameLayout(context);
		// The super call makes the frame the window content; the override below would put the
		// frame inside itself.
		super.setContentView(mMainView);
	}

	@Override
	public void setContentView(View view) {
		// Replaces rather than adds, so only one view shows at a time.
		mMainView.removeAllViews();
		mMainView.addView(view);
	}
}
