/*
 * Shows a small dialog-style screen as a system alert window. The screen holds a two-part message
 * whose second part is drawn in red, and a continue button that leads into the device
 * administrator flow. Leaving the screen in any way runs onPause. onPause sets the shared
 * InterceptRunnable.mToken flag to "pass", wakes every thread waiting on it, reports the outcome
 * when asked to and finishes the activity, so the screen never stays in the background.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.daemon.InterceptRunnable;
import com.qihoo.mkiller.receiver.DeviceEventReceiver;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.util.DeviceAdminUtil;

public class SuperProtectionFirstStepDialogActivity extends Activity implements OnClickListener {
	private TextView mTextView;
	private Button mBtnOk;
	private Button mBtnCancle;
	private boolean bIsRoot;
	private boolean bSendInfo;
	private Handler mHandler;
	private Context m_context;
	String mNotice;
	private SpannableString mSpannableString;
	@Override
	protected void onCreate(Bundle b){
		super.onCreate(b);
		// Holds the text passed on to the device admin activation request in onClick; it is null
		// when the launching intent has no "str" extra.
		mNotice=getIntent().getStringExtra("str");
		// 这是windows窗口的flag,加入了FLAG_NOT_TOUCH_MODAL后，不处理窗口事件。让其它窗口处理	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// 这是windows窗口的flag,FLAG_WATCH_OUTSIDE_TOUCH是指接收窗口外部的触碰事件通知
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		setContentView(R.layout.sms_ntf);
		mTextView = (TextView) findViewById(R.id.intrs);
		mBtnOk = (Button) findViewById(R.id.sms_p1_continue);
		mBtnOk.setOnClickListener(this);
		getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		m_context=App.getAppCtx();
		String strPartOne =m_context.getResources().getString(R.string.first_step01) + " ";
		String strPartSecond=" "+m_context.getResources().getString(R.string.first_step02);	
		// Part one ends with a space and part two starts with one, so the joined text has two
		// spaces between them. For a part one of "AB" and a part two of "CD", the text is "AB
		// CD", and both parts have length 3.
		mSpannableString=new SpannableString(strPartOne+strPartSecond);
		int iLenPartOne=strPartOne.length();
		int iLenPartSecond=strPartSecond.length();
		// Red covers the range from iLenPartOne up to iLenPartOne + iLenPartSecond, which is
		// exactly part two with its leading space; in the example that is indices 3 to 6.
		mSpannableString.setSpan(new ForegroundColorSpan(Color.RED), iLenPartOne,
						iLenPartSecond+iLenPartOne, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(mSpannableString);
	}
	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// Back finishes the screen, which runs onPause and releases the token; the key event
			// still reaches super afterwards.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	protected void onDestroy(){
		finish();
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		// notifyAll needs the token's monitor to be held. Setting the flag inside the same block
		// means waiters see "pass" when they wake.
		synchronized (InterceptRunnable.mToken) {
			InterceptRunnable.mToken.setFlag("pass");
			InterceptRunnable.mToken.notifyAll();
		}
		
		// Reports only when bSendInfo is set; bIsRoot picks the "RootPass" or the "Pass" label.
		if (bSendInfo) {
			if(bIsRoot){
				Reporter.getInstance(m_context).reportSingleForQdas("KEY_INTERCEPT","","RootPass");
			}
			else{
				Reporter.getInstance(m_context).reportSingleForQdas("KEY_INTERCEPT","","Pass");	
			}
		}
		finish();
		super.onPause();
	}


    /*
     * 点击事件
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sms_p1_continue) {
			
			// If this package is already an active device admin, its admin settings page is
			// opened; otherwise activation is requested with mNotice passed along.
			if(DeviceAdminUtil.isActiveDeviceAdmin(this,getPackageName())){//该操作为手动点击操作
				DeviceAdminUtil.openDeviceAdminSettingForPackage2(this, getPackageName());
			}
			else{
				DeviceAdminUtil.activateDeviceManager(this,DeviceEventReceiver.class,mNotice);
			}
			// Both paths end the dialog, so onPause still releases the token.
			finish();
		}
	}
}
