/*
 * Dialog-style activity with Continue and Cancel buttons and a tick box. Continue checks space,
 * battery and Wi-Fi through the SystemUpdate instance from SystemUpdateFactory. If all three pass
 * it starts SystemUpdateDialog with isBegin set; otherwise it starts SystemUpdateCheckDialog with
 * one extra per failed check. Cancel clears the setting_continue_download_flag preference when the
 * box is ticked. Both buttons finish the activity, and tapping the tick box only toggles its
 * image.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

import java.io.File;

public class ContinueDownloadDialog extends Activity implements
		View.OnClickListener {
	
	private ContinueDownloadDialogHandler mHandler;
	private HuaWei huaWei;
	
	Button mBtnContinue;
	Button mBtnCancle;
	ImageView mCheckBox;
	/**
	 * Starts false in onCreate and flips on each tap of mCheckBox; Cancel reads it.
	 */
	boolean bIsCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_download_dialog);

		mBtnContinue = (Button) findViewById(R.id.continue_download_btn_continue);
		mBtnContinue.setOnClickListener(this);
		
		mBtnCancle = (Button) findViewById(R.id.continue_download_btn_cancle);
		mBtnCancle.setOnClickListener(this);
		
		mCheckBox = (ImageView) findViewById(R.id.continue_download_check_box);
		mCheckBox.setOnClickListener(this);
		
		bIsCheck = false;
		mHandler = new ContinueDownloadDialogHandler(this, this);

		/* 点击对话框外部时不关闭对话框 */
		this.setFinishOnTouchOutside(false);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_download_btn_continue:
			{
				SystemUpdate systemUpdate = SystemUpdateFactory.getSystemUpdateInstance();
				// If the factory returns null, no dialog opens, but the activity still finishes
				// below.
				if (systemUpdate != null) {
					boolean hasEnoughSpace;
					
					/* 如果该文件已经存在，不需要检查剩余空间是否够用 */
					File newFile = new File(Environment
							.getExternalStorageDirectory() + "/" + systemUpdate.getPackageName());
					// A file already at external storage plus "/" plus getPackageName() skips the
					// space check. For example, with that file present and little free space, the
					// update dialog still opens if battery and Wi-Fi pass.
					if (newFile.exists()) {
						hasEnoughSpace = true;
					} else {
						hasEnoughSpace = systemUpdate.checkSpace();
					}
					// All three checks run before the decision, so each failed check can add its
					// own extra.
					boolean isEnoughBattery = systemUpdate.checkBattery();
					boolean isNetValid = systemUpdate.checkWifi();
					
					if(hasEnoughSpace && isEnoughBattery && isNetValid) {
						/* 条件满足，弹出更新提示对话框 */
						Intent updateDialog = new Intent(App
								.getAppCtx(), SystemUpdateDialog.class);
						// NEW_TASK is required because the start goes through the application
						// context, not an activity; SINGLE_TOP reuses the dialog if it is already
						// on top of its task.
						updateDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						updateDialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						updateDialog.putExtra("isBegin", true);
						App.getAppCtx()
								.startActivity(updateDialog);
					} else {
						/* 条件不满足，弹出检查提示对话框 */
						Intent intent = new Intent(App.getAppCtx(),
								SystemUpdateCheckDialog.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Only failed checks add extras: space carries getNeedSize(), while
						// battery and wifi carry false. Low battery alone, for example, adds just
						// battery=false.
						if(!hasEnoughSpace) {
							intent.putExtra("space", systemUpdate.getNeedSize());
						}
						if(!isEnoughBattery) {
							intent.putExtra("battery", false);
						}
						if(!isNetValid) {
							intent.putExtra("wifi", false);
						}
						App.getAppCtx().startActivity(intent);
					}
				}
				finish();
			}
			break;
			
		case R.id.continue_download_btn_cancle:
			{
				// The preference is written only when the box is ticked; an unticked Cancel just
				// closes the dialog.
				if(bIsCheck) {
					SystemUpdateFactory.getSystemUpdateInstance();
					DefaultSharedPrefWrapper.get().setBoolean("setting_continue_download_flag",false);
				}
				finish();
			}
			break;
			
		case R.id.continue_download_check_box:
			{
				// The background image follows the new state: a ticked image when true, a plain
				// box when false.
				bIsCheck = !bIsCheck;
				if(bIsCheck) {
					mCheckBox.setBackgroundResource(R.drawable.system_manage_auto_update_checkbox_tick);
				} else {
					mCheckBox.setBackgroundResource(R.drawable.system_manage_auto_update_checkbox);
				}
			}
			break;
			
		default :
			break;
		}
	}

}
