/*
 * A list row for one app's SMS handling option, where 0 is auto pass, 1 is prompt and 2 is auto
 * intercept; the option is shown as a flag icon beside the app's label and icon. Tapping the row
 * asks the parent SMSAppRecordContent to close every other row's chooser, then toggles this row's
 * three-button chooser. Picking a choice sets iCurOp and lets the parent persist the option and
 * move the row. Only after that is iCurOp copied into iOldOp.
 */
package com.qihoo.mkiller.ui.index.sms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.sms.db.sms_app_db_record;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.Qlog;

public class SMSAppRecord extends LinearLayout implements OnClickListener{
	
	
	public LinearLayout mSelectBtnLayout;
	public ImageView mSplitline;
	protected Context context;
	
	// 0: 自动放行, 1: 提示, 2: 自动拦截
	public int iCurOp = 0;
	/**
	 * Option the row was last filed under. The parent reads it to find the row's current group, so
	 * it must lag behind iCurOp until the parent callback returns.
	 */
	public int iOldOp = iCurOp;
	
	private SMSAppRecordContent mParent = null;
	private boolean isShowSelectBtn;
	
	public String package_name = "";
	
	public SMSAppRecord(Context context,AttributeSet attrs,sms_app_db_record aRecord, SMSAppRecordContent parent) {
		super(context,attrs);
		
		this.context = context;
		
		// The row itself listens as well, so taps outside the three choice frames reach the
		// default branch of onClick.
		setOnClickListener(this);
		
		inflate(context, R.layout.sms_app_adapter_layout, this);
		
		mParent = parent;
		
		mSelectBtnLayout = (LinearLayout) this.findViewById(R.id.sms_app_adt_select_btn_layout);
		FrameLayout auto_pass = (FrameLayout)this.findViewById(R.id.sms_app_select_auto_pass_layout);
		auto_pass.setOnClickListener(this);
		FrameLayout notify = (FrameLayout)this.findViewById(R.id.sms_notify_content);
		notify.setOnClickListener(this);
		FrameLayout auto_intercept = (FrameLayout)this.findViewById(R.id.sms_app_select_auto_intercept_layout);
		auto_intercept.setOnClickListener(this);
		mSplitline = (ImageView)this.findViewById(R.id.app_info_split_line);
		
		isShowSelectBtn = false;
		
		// The chooser starts hidden for every new row.
		showSelectBtn(isShowSelectBtn);

		TextView tvAppName = (TextView)this.findViewById(R.id.sms_app_name);
		ImageView imgFlag = (ImageView) this.findViewById(R.id.sms_app_flag);
		
		iCurOp = aRecord.option;
		iOldOp = iCurOp;
		
		// Falls back to showing the package name when no app label is found.
		String strAppName = ApkUtil.getAppName(context, aRecord.package_name);
		if (strAppName != null ) {
			tvAppName.setText(strAppName);
		} else {
			tvAppName.setText(aRecord.package_name);
		}
		
		package_name = aRecord.package_name;
		
		
		Drawable icon = ApkUtil.getApkIcon(context, package_name);
		if (icon!=null) {
			((ImageView)this.findViewById(R.id.sms_app_icon)).setBackground(icon);
		}
		
		
		
		// Options outside 0 to 2 leave the flag image unset.
		switch(iCurOp) {
		case 2: {
			imgFlag.setBackgroundResource(R.drawable.ic_blocked);
			break;
		} case 0:{
			imgFlag.setBackgroundResource(R.drawable.ic_permission);
			break;
		} case 1: {
			imgFlag.setBackgroundResource(R.drawable.ic_question);
			break;
		}default:
			break;
		}
	}
	
	/**
	 * Shows the package_name argument as the label and updates iCurOp and the flag. It leaves the
	 * package_name field and iOldOp unchanged and does not call the parent.
	 */
	public void setParam(String package_name,int aOpt) {
		TextView tvAppName = (TextView)this.findViewById(R.id.sms_app_name);
		ImageView imgFlag = (ImageView) this.findViewById(R.id.sms_app_flag);
		iCurOp = aOpt;
		tvAppName.setText(package_name);
		switch (iCurOp) {
		case 0:
			Qlog.i("kestrel", "auto_pass");
			imgFlag.setBackgroundResource(R.drawable.ic_permission);
			break;
		case 1:
			Qlog.i("kestrel", "notify");
			imgFlag.setBackgroundResource(R.drawable.ic_question);
			break;
		case 2:
			Qlog.i("kestrel", "auto_intercept");
			imgFlag.setBackgroundResource(R.drawable.ic_blocked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		ImageView imgFlag = (ImageView) this.findViewById(R.id.sms_app_flag);
		
		switch(v.getId()) {
		case R.id.sms_app_select_auto_intercept_layout:
			Qlog.i("kestrel", "auto_intercept");
			mSelectBtnLayout.setVisibility(View.GONE);
			imgFlag.setBackgroundResource(R.drawable.ic_blocked);
			iCurOp = 2;
			// The callback compares iCurOp with the still-old iOldOp to skip unchanged picks and
			// to find the source group. That is why each branch syncs iOldOp only afterwards.
			mParent.callBackChangeCurItemToOtherView(this);
			iOldOp = iCurOp;
			break;
		case R.id.sms_app_select_auto_pass_layout:
			Qlog.i("kestrel", "auto_pass");
			mSelectBtnLayout.setVisibility(View.GONE);
			imgFlag.setBackgroundResource(R.drawable.ic_permission);
			iCurOp  =  0;
			mParent.callBackChangeCurItemToOtherView(this);
			iOldOp = iCurOp;
			break;
		case R.id.sms_notify_content:
			Qlog.i("kestrel", "notify");
			mSelectBtnLayout.setVisibility(View.GONE);
			imgFlag.setBackgroundResource(R.drawable.ic_question);
			iCurOp = 1;
			mParent.callBackChangeCurItemToOtherView(this);
			iOldOp = iCurOp;
			break;
		default:
			// Other rows' choosers are hidden first, so after this toggle no other row's chooser
			// stays open.
			mParent.callBackCloseAllItem(this);
			if (mSelectBtnLayout.isShown()) {
				mSelectBtnLayout.setVisibility(View.GONE);
			} else {
				mSelectBtnLayout.setVisibility(View.VISIBLE);
			}
			Qlog.i("kestrel", "default");
		}
	}
	
	private void showSelectBtn(boolean is) {
		if (is) {
			mSelectBtnLayout.setVisibility(View.VISIBLE);
		} else {
			mSelectBtnLayout.setVisibility(View.GONE);
		}
	}
	
	private void closeOtherItem(){
		if (mSelectBtnLayout.isShown()) {
			;
		}
	}
}
