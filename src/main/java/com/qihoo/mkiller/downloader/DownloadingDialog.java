/*
 * Shows the progress of downloading and unpacking a system update package in a dialog-styled
 * Activity. onCreate copies the package name, URL and SHA-1 from the shared update instance into
 * static fields. It then starts a 300 ms Timer for the animated dots and a worker thread that
 * checks any existing file before starting the Downloader. The Downloader, Timer and unpack step
 * report back through DownloadingDialogHandler, which updates the views and relabels the button.
 * onClick reads that label to choose resume, cancel or redownload, and onDestroy stops the
 * download, timer, thread and unpack.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;

import java.util.Timer;

public class DownloadingDialog extends Activity implements View.OnClickListener {
	
	private Activity mActivity;
	TextView mTextView;
	TextView mDot;
	ProgressBar mProgressBar;
	private static boolean bFlag = false;
	
	long mFileSize = 0;
	//标题
	private TextView mTitle;
	private Thread mThread;
	
	/**
	 * Static and public, so every instance shares them; each onCreate overwrites the values left
	 * by an earlier dialog.
	 */
	public static String mPackageName;
	public static String mUrl;
	public  static String mSha1;
	public static int mThreadNum;

	// 按钮
	Button mButton;
	/**
	 * Values for Message.what, handled by DownloadingDialogHandler; most of them are also stored
	 * in mDialogState as the current state.
	 */
	public static final int MSG_SIZE = 0;
	public static final int MSG_OFFSET = 1;
	public static final int MSG_NET_ERROR = 2;
	public static final int MSG_DONE = 3;
	public static final int MSG_CHECKING = 4;
	public static final int MSG_CHECKING_ERROR = 5;
	public static final int MSG_UNPACK_BEGIN = 6;
	public static final int MSG_UNPACK_ERROR = 7;
	public static final int MSG_DOWNLOADING_DOT = 8;
	public static final int MSG_NO_WIFI = 9;
	public static final int MSG_UNPACK_PROCESS = 10;
	public static final int MSG_DOWNLOAD_PREPARE = 11;
	public static final int MSG_UNPACK_OK = 12;
	public static final int MSG_CHECK_FILE_SHA1 = 13;
	public static final int MSG_CREATING_FILE = 14;
	// 下载
	Downloader mDownloader;
	// 下载显示提示符话计时器
	Timer mTimer;
	/**
	 * Written by the worker thread in onCreate or by the redownload branch, and reused unchanged
	 * by the resume branch of onClick.
	 */
	int mDownloadState;
	
	Handler mHandler;
	/**
	 * Written by the handler on the main thread; volatile so any thread reading it through
	 * getDialogState sees the latest value. The starting value 0 is the same as MSG_SIZE.
	 */
	static volatile int mDialogState = 0;

	public static int getDialogState(){
		return mDialogState;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_display);
		mTextView = (TextView) findViewById(R.id.app_update_state);
		mDot = (TextView) findViewById(R.id.app_update_state_dot);
		mProgressBar = (ProgressBar) findViewById(R.id.app_update_progress);
		mProgressBar.setVisibility(View.GONE);
		mTitle = (TextView)findViewById(R.id.title);

		// 取消按钮
		mButton = (Button) findViewById(R.id.app_update_cancel);
		mButton.setOnClickListener(this);
		Intent intent = getIntent();
		// The update instance is read only here and in the worker threads; later steps use these
		// copies.
		mPackageName = SystemUpdateFactory.getSystemUpdateInstance().getPackageName();
		mUrl = SystemUpdateFactory.getSystemUpdateInstance().getUrl();
		mSha1 = SystemUpdateFactory.getSystemUpdateInstance().getSha1();
		mThreadNum = 10;
		
		if(intent.hasExtra("title")) {
			mTitle.setText(intent.getStringExtra("title"));
		}
		
		// Built on the UI thread inside onCreate, so the handler uses the main looper and may
		// touch the views directly.
		mHandler = new DownloadingDialogHandler(
				DownloadingDialog.this, DownloadingDialog.this);
		mTimer = new Timer();
		mDownloader = new Downloader(App.getAppCtx(), mHandler);
		// Posts MSG_DOWNLOADING_DOT right away and then every 300 ms.
		mTimer.schedule(new MyTimerTask(DownloadingDialog.this, mHandler), 0, 300);
		// 检查下载状态
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sent before the check so the status text changes before the possibly long hash
				// of the local file begins.
				mHandler.sendEmptyMessage(MSG_CHECK_FILE_SHA1);
				mDownloadState = Downloader.checkDownloadState(mPackageName, mUrl, SystemUpdateFactory.getSystemUpdateInstance().getNeedSize(), mSha1);
				// The download starts only after the check, and it uses the state the check
				// returned.
				mDownloader.startDownload(mDownloadState);
			}
		});
		mThread.start();
 		// Touches outside the window do not close it, so the only exit is the button or the back
 		// key.
 		setFinishOnTouchOutside(false);
		mActivity = this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the download and the unpack even when the activity closes for another reason, so
		// neither keeps running without a screen.
		mDownloader.stopDownload();
		mTimer.cancel();
		if (mThread.isAlive())
			mThread.interrupt();
		SystemUpdateFactory.getSystemUpdateInstance().stopUnpack();
	}

	@Override
	public void onClick(View v) {
		// The action depends on the label, which the handler sets to cancel, resume or redownload
		// according to the last state.
		Button button = (Button) v;
		String value = (String) button.getText();
		if (value.equals(getString(R.string.app_update_recontinue))) {
            // 重新下载
			mButton.setText(getString(R.string.app_update_cancel));
            //update timer
            mDot.setVisibility(View.VISIBLE);
            if(mTimer != null){
            	Qlog.i("DOT", "onClick B");
            	mTimer.cancel();
            }
            // A cancelled Timer throws if it is scheduled again, so resuming needs a new one.
            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(DownloadingDialog.this, mHandler), 0, 300);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Resumes with the stored state and does not run the check again.
					mDownloader.startDownload(mDownloadState);
				}
			}).start();
		} else if (value.equals(getString(R.string.app_update_cancel))) {
            // 停止下载, 或者停止升级
            mDownloader.stopDownload();
            SystemUpdateFactory.getSystemUpdateInstance().stopUnpack();
            // Finishing triggers onDestroy, which stops both again and cancels the timer.
            finish();
        } else if (value.equals(getString(R.string.app_update_redownload))) {  // 重新下载
        	Qlog.i("DOT", "onClick A");
			mButton.setText(getString(R.string.app_update_cancel));
			mTextView.setText(getString(R.string.app_update_state_downloading));
            //update timer
            mDot.setVisibility(View.VISIBLE);
            if(mTimer != null){
            	Qlog.i("DOT", "onClick B");
            	mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(DownloadingDialog.this, mHandler), 0, 300);
			
			 //清理数据库记录,本地文件和升级解压目录
			Qlog.i("DOT", "onClick C");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Qlog.i("DOT", "onClick D");
					// Stored records and files are cleared first, so the next check finds nothing
					// to reuse and the download starts from scratch.
					SystemUpdateFactory.getSystemUpdateInstance().clearRecordAndFile();

			        mDownloadState = Downloader.checkDownloadState(mPackageName, mUrl,SystemUpdateFactory.getSystemUpdateInstance().getNeedSize(),mSha1);
					mDownloader.startDownload(mDownloadState);
				}
			}).start();
		}
	}
}
