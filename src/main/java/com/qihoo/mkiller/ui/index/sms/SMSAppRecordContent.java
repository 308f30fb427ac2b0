/*
 * Fragment that lists every app record from sms_app_db in three collapsible groups by option: auto
 * intercept (2), auto pass (0) and prompt (1). refreshView builds one SMSAppRecord row per record
 * into the group containers. updateRecordNum writes each group's row count into its title. Rows
 * call back into this fragment: callBackCloseAllItem hides the other rows' choosers, and
 * callBackChangeCurItemToOtherView saves a new option to the database and moves the row to the
 * front of its new group.
 */
package com.qihoo.mkiller.ui.index.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.sms.db.sms_app_db;
import com.qihoo.mkiller.sms.db.sms_app_db_record;
import com.qihoo.mkiller.util.Qlog;

import java.util.List;

public class SMSAppRecordContent extends Fragment implements OnClickListener {
	/**
	 * Inflated root that every lookup in the other methods goes through, so none of them may run
	 * before onCreateView.
	 */
	View mRoot;
	/**
	 * Row containers for options 2, 0 and 1; their child counts are the group counts.
	 */
	public LinearLayout mAutoIntercept;
	public LinearLayout mAutoPass;
	public LinearLayout mNotify;
	
	/**
	 * Clickable group headers that expand or collapse the matching container.
	 */
	public LinearLayout mmAutoInterceptLayout;
	public LinearLayout mAutoPassLayout;
	public LinearLayout mNotifyLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.sms_app_record_body, container, false);
		mAutoIntercept = (LinearLayout)mRoot.findViewById(R.id.sms_auto_intercept_content);
		mAutoPass = (LinearLayout)mRoot.findViewById(R.id.sms_auto_pass_content);
		mNotify = (LinearLayout)mRoot.findViewById(R.id.sms_notify_content);
		mmAutoInterceptLayout = (LinearLayout)mRoot.findViewById(R.id.sms_auto_intercept_layout);
		mAutoPassLayout = (LinearLayout)mRoot.findViewById(R.id.sms_auto_pass_layout);
		mNotifyLayout = (LinearLayout)mRoot.findViewById(R.id.sms_notify_layout);
		mmAutoInterceptLayout.setOnClickListener(this);
		mAutoPassLayout.setOnClickListener(this);
		mNotifyLayout.setOnClickListener(this);
		
		
		// Runs last, because it needs mRoot and all six layouts already found.
		refreshView();
		
		return mRoot;
	}
	
	/**
	 * For each group, shows the arrow only when the group has rows and rewrites the title from its
	 * first '(' onward. A title of "X(3款)" with 5 rows becomes "X(5款)". Each title must already
	 * contain '('.
	 */
	private void updateRecordNum() {
		int iNums = mAutoIntercept.getChildCount();
		ImageView img = (ImageView)mRoot.findViewById(R.id.sms_auto_intercept_num_flag_forward);
		if (iNums > 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		TextView tv = (TextView)mRoot.findViewById(R.id.sms_auto_intercept_title);
		String strText = tv.getText().toString();
		strText = strText.substring(0, strText.indexOf("("))+"("+String.valueOf(iNums)+"款)";
		tv.setText(strText);
		
		iNums = mAutoPass.getChildCount();
		img = (ImageView)mRoot.findViewById(R.id.sms_auto_pass_num_flag_forward);
		if (iNums > 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		tv = (TextView)mRoot.findViewById(R.id.sms_auto_pass_title);
		strText = tv.getText().toString();
		strText = strText.substring(0, strText.indexOf("("))+"("+String.valueOf(iNums)+"款)";
		tv.setText(strText);
		
		iNums = mNotify.getChildCount();
		img = (ImageView)mRoot.findViewById(R.id.sms_notify_num_flag_forward);
		if (iNums > 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		tv = (TextView)mRoot.findViewById(R.id.sms_notify_title);
		strText = tv.getText().toString();
		strText = strText.substring(0, strText.indexOf("("))+"("+String.valueOf(iNums)+"款)";
		tv.setText(strText);
	}
	
	/**
	 * Synchronized on the fragment. Relies on obj.iOldOp still holding the previous option, since
	 * SMSAppRecord.onClick syncs it only after this call returns.
	 */
	synchronized public void callBackChangeCurItemToOtherView(SMSAppRecord obj) {
		// Re-picking the current option writes nothing and moves nothing.
		if (obj.iCurOp == obj.iOldOp) {
			return;
		}
		
		sms_app_db aSmsAppDb = new sms_app_db(getActivity());
		// The new option is saved before the view moves, and the database helper is closed right
		// away.
		aSmsAppDb.updateOption(obj.package_name, obj.iCurOp);
		aSmsAppDb.close();
		
		// 0: 自动放行, 1: 提示, 2: 自动拦截
		LinearLayout destLayout = null;
		switch(obj.iCurOp) {
		case 2:
			destLayout = this.mAutoIntercept;
			break;
		case 0:
			destLayout = this.mAutoPass;
			break;
		case 1:
			destLayout = this.mNotify;
			break;
		}
		
		LinearLayout srcLayout = null;
		switch(obj.iOldOp) {
		case 2:
			srcLayout = this.mAutoIntercept;
			break;
		case 0:
			srcLayout = this.mAutoPass;
			break;
		case 1:
			srcLayout = this.mNotify;
			break;
		}
		
		SMSAppRecord tempInfo = null;
		// Scans the source group and removes obj at its first match before it is re-added
		// elsewhere.
		int iSrcChilds = srcLayout.getChildCount();
		for (int i = 0; i < iSrcChilds; i++) {
			tempInfo = (SMSAppRecord)srcLayout.getChildAt(i);
			if ( tempInfo.equals(obj) ) {
				srcLayout.removeView(obj);
				break;
			}
			
		}
		
		// Index 0 puts the moved row at the top of its new group; the counts and arrows are then
		// refreshed.
		destLayout.addView(obj,0);
		updateRecordNum();
	}
	
	/**
	 * Hides the chooser of every row in all three groups except obj, so the caller can toggle its
	 * own chooser with no other left open.
	 */
	public void callBackCloseAllItem(SMSAppRecord obj) {
			for (int i = 0; i < mAutoIntercept.getChildCount(); i++) {
				SMSAppRecord tempAppNode = null;
				tempAppNode = (SMSAppRecord) mAutoIntercept.getChildAt(i);
				if ( !(tempAppNode.equals(obj)) && tempAppNode.mSelectBtnLayout.isShown() ) {
					tempAppNode.mSelectBtnLayout.setVisibility(View.GONE);
				}
			}
		
			for (int i = 0; i < mAutoPass.getChildCount(); i++) {
				SMSAppRecord tempAppNode;
				tempAppNode = (SMSAppRecord)mAutoPass.getChildAt(i);
				if ( !(tempAppNode.equals(obj)) && tempAppNode.mSelectBtnLayout.isShown() ) {
					tempAppNode.mSelectBtnLayout.setVisibility(View.GONE);
				}
			}
		
			for (int i = 0; i < mNotify.getChildCount(); i++) {
				SMSAppRecord tempAppNode;
				tempAppNode = (SMSAppRecord)mNotify.getChildAt(i);
				if ( !(tempAppNode.equals(obj)) && tempAppNode.mSelectBtnLayout.isShown() ) {
					tempAppNode.mSelectBtnLayout.setVisibility(View.GONE);
				}
			}
		
	}

	

	

	@Override
	public void onClick(View v) {
		// Each header toggles its container. The arrow image is swapped only when the arrow is
		// visible, which updateRecordNum allows only for non-empty groups: ic_pullnext when
		// collapsing and ic_pulldown when expanding.
		switch(v.getId()){
		case R.id.sms_auto_intercept_layout:
			ImageView flagIntercept = (ImageView)mRoot.findViewById(R.id.sms_auto_intercept_num_flag_forward);
			if (mAutoIntercept.isShown()) {
				mAutoIntercept.setVisibility(View.GONE);
				if (flagIntercept.getVisibility() == View.VISIBLE) {
					flagIntercept.setBackgroundResource(R.drawable.ic_pullnext);
				}
			}
			else{
				mAutoIntercept.setVisibility(View.VISIBLE);
				if (flagIntercept.getVisibility() == View.VISIBLE) {
					flagIntercept.setBackgroundResource(R.drawable.ic_pulldown);
				}
			}
			break;
		case R.id.sms_auto_pass_layout:
			ImageView flagPass = (ImageView)mRoot.findViewById(R.id.sms_auto_pass_num_flag_forward);
			if (mAutoPass.isShown()) {
				mAutoPass.setVisibility(View.GONE);
				if (flagPass.getVisibility() == View.VISIBLE) {
					flagPass.setBackgroundResource(R.drawable.ic_pullnext);
				}
			}else{
				mAutoPass.setVisibility(View.VISIBLE);
				if (flagPass.getVisibility() == View.VISIBLE) {
					flagPass.setBackgroundResource(R.drawable.ic_pulldown);
				}
			}
			break;
		case R.id.sms_notify_layout:
			ImageView flagNotify = (ImageView)mRoot.findViewById(R.id.sms_notify_num_flag_forward);
			if (mNotify.isShown()) {
				mNotify.setVisibility(View.GONE);
				if (flagNotify.getVisibility() == View.VISIBLE) {
					flagNotify.setBackgroundResource(R.drawable.ic_pullnext);
				}
			}else{
				mNotify.setVisibility(View.VISIBLE);
				if (flagNotify.getVisibility() == View.VISIBLE) {
					flagNotify.setBackgroundResource(R.drawable.ic_pulldown);
				}
			}
			break;
		}
	}

	
	/**
	 * Reads all records, builds a row for each and files it by option. A record with an option
	 * other than 0, 1 or 2 gets a row that is never added. Rows are appended to whatever the
	 * containers already hold.
	 */
	public void refreshView() {
		sms_app_db aSmsAppDb = new sms_app_db(getActivity());
		List<sms_app_db_record> appList = aSmsAppDb.get_all_record();
		
		TextView disableTextView = (TextView)mRoot.findViewById(R.id.sms_disable_text);
		
		// With records, the headers show and the empty-state text hides; with none, the reverse
		// happens on an opaque white background.
		if( appList.size() > 0 ) {
			mRoot.setBackgroundColor(0xfff0f0f0);
			mAutoPassLayout.setVisibility(View.VISIBLE);
			mNotifyLayout.setVisibility(View.VISIBLE);
			mmAutoInterceptLayout.setVisibility(View.VISIBLE);
			disableTextView.setVisibility(View.GONE);
			
			for (int i = 0; i < appList.size(); i++) {
				sms_app_db_record aRecord = appList.get(i);
				SMSAppRecord appNode;

				appNode = new SMSAppRecord(getActivity(),null, aRecord ,SMSAppRecordContent.this);
				Qlog.i("kestrel", "package_name = " + appNode.package_name + " ,option = " + appNode.iCurOp);
				switch(aRecord.option) {
				case 2:
					mAutoIntercept.addView(appNode);
					break;
				case 0:
					mAutoPass.addView(appNode);
					break;
				case 1:
					mNotify.addView(appNode);
					break;
				}
				
				// Only the row of the last record in the whole list loses its split line,
				// whichever group it lands in.
				if ( (i + 1) == appList.size() ) {
					appNode.mSplitline.setVisibility(View.GONE);
				}
			}
			
			updateRecordNum();
			
			// Every group starts collapsed after a refresh, even though the counts and arrows
			// already reflect its rows.
			mAutoIntercept.setVisibility(View.GONE);
			mNotify.setVisibility(View.GONE);
			mAutoPass.setVisibility(View.GONE);
		} else {
			mAutoPassLayout.setVisibility(View.GONE);
			mNotifyLayout.setVisibility(View.GONE);
			mmAutoInterceptLayout.setVisibility(View.GONE);
			disableTextView.setVisibility(View.VISIBLE);
			mRoot.setBackgroundColor(0xffffffff);
			
		}
		
		// The database helper is closed on both paths.
		aSmsAppDb.close();
		
	}
	
	/**
	 * Shows the empty-state text with a fixed message and makes the body layout INVISIBLE, so the
	 * body keeps its space but draws nothing.
	 */
	public void setDisable() {
		TextView disableTextView = (TextView)mRoot.findViewById(R.id.sms_disable_text);
		disableTextView.setVisibility(View.VISIBLE);
		String strText = disableTextView.getText().toString();
		disableTextView.setText("当前无拦截记录\n请授 权安防卫士Root权限，更好的保障您的上网安全");
		LinearLayout bodyLayout = (LinearLayout)mRoot.findViewById(R.id.app_info_body_layout);
		bodyLayout.setVisibility(View.INVISIBLE);
	}

}
