package com.qihoo360.mobilesafe.ui.common.dialog;

import android.content.Context;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.layout.CommonBottomBar1;

import unnamed.CommonDialog2;

/**
 * The common dialog under the names the device-admin guide uses: a title, a content text, an OK
 * button (the bar's middle button) and a cancel button (the bar's left one).
 */
public class CommonDialog extends CommonDialog2 {

	public CommonDialog(Context context) {
		super(context);
	}

	public void setContentTxt(CharSequence text) {
		setMessage(text);
	}

	public void setBtnOkText(int resId) {
		setMiddleButtonText(resId);
	}

	public void setBtnOkListener(View.OnClickListener listener) {
		setMiddleButtonListener(listener);
	}

	public CommonBottomBar1 getBtnBar() {
		return getBottomBar();
	}
}
