/*
 * Downloads the update package by starting DownloadService with the URL, the target path and a
 * ResultReceiver, then turns progress reports into dialog updates. At progress 100 the dialog is
 * dismissed and the install step starts. A negative progress, or no network, shows an error state.
 * That state offers a retry, which re-runs the download on this object, and a restart, which
 * clears the download record, deletes the local file and starts a new download node.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DownloadService;
import com.qihoo.mkiller.statistic.Recorder;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.NetUtil;
import com.qihoo.mkiller.util.Qlog;

import java.io.File;

public class UpdateNodeDownload implements IUpdateSession {
    static final String TAG = UpdateNodeDownload.class.getSimpleName();
    private static final boolean DEBUG = false;

    public Context mContext;
    public DialogFactory mDialog;
    
    @Override
    public int start(Context ctx, DialogFactory ui) {
        mContext = ctx;
        mDialog = ui;
        
        foregroundDownload(UpdateInfo.getInstance().strUrl, UpdateInfo.getInstance().strLocalPath);
        
        return 0;
    }
    
    public void foregroundDownload(String url, String localPath) {
    	// The network is checked only here, before the service starts; later drops arrive as
    	// negative progress.
    	if (NetUtil.isConnected(mContext)) {
    		Intent intent = null;
        	intent = new Intent(mContext, DownloadService.class);
        	intent.putExtra("url", url);
        	// The Handler is bound to the calling thread's Looper, so results are delivered on
        	// that thread, which must have a Looper.
        	final Handler responseHandler = new Handler();
        	intent.putExtra("receiver", new ResultReceiver(responseHandler) {
        		private Handler mHandler = responseHandler;
        		@Override
        		protected void onReceiveResult(int resultCode, final Bundle resultData) {
        			super.onReceiveResult(resultCode, resultData);
        			// Only result code 8344 is handled; other codes are ignored. A bundle without
        			// "progress" is logged and dropped.
        			if (resultCode == 8344) {
        				if (!resultData.containsKey("progress")) {
        					Qlog.e(TAG, "has no progress in the result.");
        				} else {
                            mDialog.mProgressBar.setVisibility(View.VISIBLE);
                            mDialog.mBtnCancel.setVisibility(View.GONE);
                            mDialog.mBtnOK.setVisibility(View.GONE);
                            
                            int progress = resultData.getInt("progress");
                            mDialog.mProgressBar.setProgress(progress);
                            
                            //下载进度提示信息，修改UI。
                            mDialog.setMsg(
                                    mContext.getString(
                                            R.string.download_progress_message2,
                                            progress / 100f * parseFileSize() / 1024.0 / 1024.0,
                                            (parseFileSize() >> 10) / 1024.0)
                                    );
        					
                            // The progress message is set before this check, so a negative
                            // progress is briefly shown as a size and then replaced by the error
                            // state.
                            if (progress < 0) {
                            	setDialogError("网络断开");
                            }
                            
                            // At 100 the dialog is dismissed before its text and button change,
                            // and UpdateNodeInstall receives this same dialog.
                            if (progress == 100) {
                                mDialog.mProgressBar.setVisibility(View.GONE);
                                //收尾工作。下载成功之后释放dialog
                                mDialog.dismiss();

                                mDialog.setMsg("下载完毕");
                                mDialog.mBtnOK.setText("安装");
                                mDialog.mBtnOK.setVisibility(View.VISIBLE);
                                
                                new UpdateNodeInstall().start(mContext, mDialog);
                            }
        				}
        			}
        		}
        	});
        	intent.putExtra("path", localPath);
        	// The service is started through MainFragment's activity, not through mContext.
        	MainFragment.mActivity.startService(intent);       	
        	
            mDialog.mTitle.setText("进度提示");
    	} else {
    		Qlog.d(TAG, "foregroundDownload network is unavailable.");
    		setDialogError("网络断开");
    	}
    }

    /**
     * Returns 0 when the stored size is not a number, so both sizes in the progress message then
     * show 0.
     */
    static long parseFileSize() {
        try {
            return Long.parseLong(UpdateInfo.getInstance().strFileSize);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
    
    /**
     * Records the count even when mDialog is null and then stops. Otherwise it stops the loading
     * icon, shows the error text with two buttons, and shows the dialog if it is hidden.
     */
    final void setDialogError(String err) {
        Recorder.getInstance().recordSimpleCount("10013");

        if (mDialog != null) {
            mDialog.mContentIcon.setVisibility(View.GONE);
            mDialog.mContentIcon.setAnimation(null);
            if (mDialog.mProgressBar != null) {
                mDialog.mProgressBar.setVisibility(View.GONE);
            }

            mDialog.setMsg(mContext.getString(R.string.download_fail_message, err));

            mDialog.mBtnOK.setText("重试");
            mDialog.mBtnOK.setVisibility(View.VISIBLE);
            mDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDialog.showProgressBar();
                    mDialog.mProgressBar.setVisibility(View.VISIBLE);
                    mDialog.mBtnOK.setVisibility(View.GONE);
                    mDialog.mBtnCancel.setVisibility(View.GONE);
                    // Retry reuses this object and leaves the local file and the download record
                    // as they are.
                    foregroundDownload(UpdateInfo.getInstance().strUrl, UpdateInfo.getInstance().strLocalPath);
                }
            });

            mDialog.mBtnCancel.setText("重新下载");
            mDialog.mBtnCancel.setVisibility(View.VISIBLE);
            mDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The record is cleared and then set to "0" before the local file is deleted
                    // and a new UpdateNodeDownload starts.
                    DefaultSharedPrefWrapper.get().setString("download_record", "");

                    mDialog.showProgressBar();
                    mDialog.mProgressBar.setVisibility(View.VISIBLE);
                    mDialog.setMsg(
                            mContext.getString(R.string.download_progress_message2,
                            0f,
                            (parseFileSize() / 1024f / 1024f))
                            );
                    mDialog.mBtnOK.setVisibility(View.GONE);
                    mDialog.mBtnCancel.setVisibility(View.GONE);
                    DefaultSharedPrefWrapper.get().setString("download_record", "0");

                    File f = new File(UpdateInfo.getInstance().strLocalPath);
                    if (f.exists()) {
                        f.delete();
                    }

                    new UpdateNodeDownload().start(mContext, mDialog);
                }
            });

            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }
}
