/*
 * Shows the scan result lists held in a ResultBuilder, lets the user choose items, and removes the
 * chosen threats in a one-key fix. A press on the bottom button goes through fix(), which uses
 * checkLauncherApk to check whether the selection would remove every launcher; startOneKeyFix then
 * runs FixTask, whose worker thread calls fixAvItems. That method posts progress and toast
 * messages to UiHandler and marks each AvResultItem removed or not. refreshResultListUi recounts
 * FixState from the lists, redraws the header, button and rows, and saveLastScanResult writes the
 * counts to ResultRecorder. Package-removal broadcasts feed PackageRemovedThread, which marks
 * matching items removed and posts a message that makes UiHandler refresh. mResultBuilder must be
 * filled through getResultBuilder before the fragment's activity is created, since setupEnv and
 * onResume read its lists.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DownloadService;
import com.qihoo.mkiller.engine.AveManager;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.engine.KungfuKiller;
import com.qihoo.mkiller.engine.QvsManager;
import com.qihoo.mkiller.engine.ResultRecorder;
import com.qihoo.mkiller.engine.RootProxy;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.dialog.LoadingDialog;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.mkiller.ui.index.widget.UpLayoutColorBgView;
import com.qihoo.mkiller.ui.widget.BottomBar;
import com.qihoo.mkiller.ui.widget.CommonServiceTips;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.DeviceAdminUtil;
import com.qihoo.mkiller.util.FileHelper;
import com.qihoo.mkiller.util.MiscUtil;
import com.qihoo.mkiller.util.NetUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SecurityUtil;
import com.qihoo.mkiller.util.Shell;
import com.qihoo.mkiller.util.SysUtil;
import com.qihoo.mkiller.util.SystemUtils;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.mkiller.wilco.WilcoRuntime;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.QvmInfo;
import com.qihoo.security.engine.consts.RiskClass;
import com.qihoo.security.engine.consts.RiskClassDescription;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.qihoo.mkiller.engine.OldbootKiller;
import com.qihoo.mkiller.ui.dialog.ShareDialog;
import com.qihoo.mkiller.ui.index.widget.MainScanResultItemLayout;
import com.qihoo.mkiller.util.UIUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * As a click listener it handles only the bottom bar's green button; list rows send their clicks
 * to ScanResultAdapter instead. Back presses and the back key are both consumed and lead to
 * backToMain.
 */
public class MainResultFragment extends MainActivity.BaseFragment implements View.OnClickListener
{
	/**
	 * Name of the file under the app's files directory that holds mVirusCleanState, a serialized
	 * map from file path to the number of fix attempts made on it.
	 */
	public static final String SYS_VIRUS_LOG = "sysvir.log";
	/**
	 * Message codes for mUiHandler. UiHandler.handleMessage switches on the same numbers written
	 * as literals, and PackageRemovedThread posts the literal 2, so changing a value here means
	 * changing those places too.
	 */
	private static final int MSG_UI_PROGRESS_FIX_LEAK = 0;
	private static final int MSG_UI_PROGRESS_REMOVAL_MALWARE = 1;
	private static final int MSG_UI_PACKAGE_REMOVED = 2;
	private static final int MSG_UI_INSTALL_PACKAGE = 3;
	private static final int MSG_UI_SHOW_TOAST = 4;
	private static final int MSG_UI_SHARE_WEIXIN = 5;
	private static final boolean DEBUG = false;
	private static final boolean TESTLOG = false;
	private static final boolean DEBUG_FIX = false;
	private static final boolean ENABLE_PACKAGE_ADD_RECEIVER = true;
	public static final String TAG = MainResultFragment.class.getSimpleName();
	/**
	 * Values of mCurSafeLevel, worst last. refreshUpLayoutState maps DANGER, CAUTIOUS and SAFE to
	 * header colour indexes 0, 1 and 2.
	 */
	public static final int SAFE_LEVEL_SAFE = 0;
	public static final int SAFE_LEVEL_CAUTIOUS = 1;
	public static final int SAFE_LEVEL_DANGER = 2;
	/**
	 * Request code used when the device-admin settings screen is opened for a package;
	 * onActivityResult acts only on this code.
	 */
	public static final int MSG_START_DEVICE_ADMIN_SETTING = 101;
	MainActivity mActivity;
	ScanResultAdapter mAllScanResultAdapter;

	/**
	 * Static, so it outlives any one fragment; PackageAddReceiver sets it to true when the
	 * launcher package it watches for is added.
	 */
	static boolean hasInstalled360Launcher = false;
	private BottomBar mFinishedBtn;
	private View mFragmentViewContainer;
	private CommonServiceTips mCommonTips;
	private ListView mAllScanResultListView;
	private MainUpLayout mMainUpLayout;
	private PackageRemoveReceiver mPackageRemoveReceiver;
	private PackageAddReceiver mPackageAddReceiver;
	ResultBuilder mResultBuilder;
	/**
	 * Set by fixAvItems when this run handles only unwritable files and must reboot at the end;
	 * any item that reaches the failure branch on the root route clears it again.
	 */
	private boolean bForceReboot = false;
	/**
	 * launcherToastTimes counts skipped-launcher toasts on the root route against MAX_TOAST;
	 * sdcardToastTimes counts SD-card failure toasts against a limit of 2. Neither is reset, so
	 * the caps hold for the life of this fragment.
	 */
	private int launcherToastTimes = 0;
	private int sdcardToastTimes = 0;
	/**
	 * Fixed counts written by the previous saveLastScanResult call, so each call adds only the
	 * change to the running totals, not the whole count again.
	 */
	private long mSavedLeakFixedCount = 0;
	private long mSavedCautiousFixedCount = 0;
	private long mSavedDangerFixedCount = 0;
	private Update mUpdate = null;
	/**
	 * Names from the assist preference, lowercased, mapped to -1 until their result is broadcast
	 * and to -2 after. Keys can be package names or file paths, since checkVirusMsafeState is
	 * called with either.
	 */
	HashMap<String, Integer> mVirusResultFromMsafe = new HashMap<String, Integer>();

	/**
	 * Recomputed by checkSafeLevel and checkSafeLevelInternal; getSafeLevel and
	 * refreshUpLayoutState read it.
	 */
	private int mCurSafeLevel;
	/**
	 * Raw map from file path to Integer attempt count; null until initVirusCleanState loads it
	 * from SYS_VIRUS_LOG or creates it.
	 */
	HashMap mVirusCleanState = null;
	/**
	 * Non-null while a fix runs: startOneKeyFix starts a task only when this is null, and
	 * finishOneKeyFix and onDestroy set it back to null.
	 */
	private FixTask mFixTask;
	private final Object mWaitLock = new Object();
	private final FixState mFixState = new FixState();
	/**
	 * Both are written by fixAvItems on the task's worker thread and read in
	 * FixTask.onPostExecute; onPreExecute resets them to false before each run.
	 */
	boolean needReboot = false;
	boolean fixFailed = false;
	/**
	 * Packages found to be active device admins during a non-root fix; onActivityResult rechecks
	 * each one after the settings screen returns.
	 */
	private HashSet<String> mDevicePkgs = new HashSet<String>();
	/**
	 * Rebuilt on each checkLauncherApk call from the package names of the selected, unremoved
	 * launcher items outside SD-card paths.
	 */
	private ArrayList<String> mMalLauncherList = new ArrayList<String>();
	Handler mUiHandler;
	/**
	 * Results of checkLauncherApk. NONE is also returned when fewer launchers are installed than
	 * were flagged, and fix() then does nothing.
	 */
	private static final int LAUNCHER_NONE = 0;
	private static final int LAUNCHER_NOT = 1;
	private static final int LAUNCHER_CRITICAL = 2;
	private static final int LAUNCHER_DELETE = 3;
	private static final int LAUNCHER_CRITICAL_USER = 4;
	private static final int MAX_TOAST = 2;
	/**
	 * Created lazily by UiHandler on the first progress message and reused afterwards;
	 * finishOneKeyFix dismisses it.
	 */
	LoadingDialog mFixingDialog;
	/**
	 * False from FixTask.onPreExecute until onPostExecute; UiHandler offers the share dialog only
	 * while it is true.
	 */
	boolean isEnd;

	/**
	 * Both are set by fixAvItems; FixTask calls showShuajiDialog only when both are true.
	 */
	boolean isShowShuajiDialog;
	boolean haveVirus703;

	/**
	 * UiHandler is built with Handler's no-argument constructor, which binds it to the calling
	 * thread's Looper, so the fragment must be created on a thread that has one, in practice the
	 * main thread.
	 */
	public MainResultFragment() {
		mCurSafeLevel = SAFE_LEVEL_SAFE;
		mUiHandler = new UiHandler(this);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MainActivity; all later code reaches the activity through mActivity.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		mFragmentViewContainer = inflater.inflate(R.layout.fragment_scan_result_layout, container, false);
		initViews(mFragmentViewContainer);
		return mFragmentViewContainer;
	}

	private void initViews(View fragmentView) {
		mFinishedBtn = (BottomBar) fragmentView.findViewById(R.id.btn_one_button);
		mFinishedBtn.setBottomStatus(1);
		mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(R.string.dialog_app_start_to_fix));
		mFinishedBtn.setBtnGreenOnClickListener(this);
		mAllScanResultListView = (ListView) fragmentView.findViewById(R.id.list_result_view);
		mCommonTips = (CommonServiceTips) fragmentView.findViewById(R.id.layout_common_tips);
		mCommonTips.setVisible(false);
		mMainUpLayout = (MainUpLayout) fragmentView.findViewById(R.id.layout_main_title_bg);
		// Starting header with the warning shield and the left title; refreshUpLayoutState
		// replaces the icon, colour and summary once the counts are known.
		mMainUpLayout.updateUIForInit(true, R.drawable.icon_result_shield_warning, 0, true, mActivity.getString(R.string.result_title_left), false, "", null);
		mMainUpLayout.mTitleBar.mRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because the adapter needs both mActivity and the
		// list view, and both are set by now.
		setupEnv();
	}

	private void setupEnv() {
		// The adapter's constructor reads mResultBuilder's lists with no null check on
		// mResultBuilder itself, so the builder must exist and be filled by this point. Section
		// counts are taken once, here.
		mAllScanResultAdapter = new ScanResultAdapter(this, mActivity);
		mAllScanResultListView.setAdapter(mAllScanResultAdapter);
		mPackageRemoveReceiver = new PackageRemoveReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this scheme the filters would match
		// none of them.
		filter.addDataScheme("package");
		// Registered on the activity rather than the fragment and unregistered in onDestroy, which
		// pairs each registration with one unregistration.
		mActivity.registerReceiver(mPackageRemoveReceiver, filter);
		mPackageAddReceiver = new PackageAddReceiver(this);
		IntentFilter filterAdd = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filterAdd.addDataScheme("package");
		mActivity.registerReceiver(mPackageAddReceiver, filterAdd);
	}

	@Override
	public void onPause() {
		// Saves the counts each time the fragment goes into the background, before the superclass
		// call.
		saveLastScanResult(mResultBuilder);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		WilcoRuntime.getInst().suicide();
		// cancel(true) interrupts the worker, but fixAvItems catches InterruptedException around
		// its sleeps and carries on. A cancelled AsyncTask skips onPostExecute, so finishOneKeyFix
		// does not run for it.
		if (mFixTask != null && !mFixTask.isCancelled()) {
			mFixTask.cancel(true);
		}
		mFixTask = null;
		if (null != mPackageRemoveReceiver) {
			mActivity.unregisterReceiver(mPackageRemoveReceiver);
		}
		if (null != mPackageAddReceiver && ENABLE_PACKAGE_ADD_RECEIVER) {
			mActivity.unregisterReceiver(mPackageAddReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Level first, then the UI, because refreshUpLayoutState reads mCurSafeLevel.
		// checkSafeLevelInternal reads mResultBuilder without a null check.
		checkSafeLevelInternal();
		refreshResultListUi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_bar_green_btn:
			// When nothing is left to fix the button reads OK and returns to the main screen;
			// otherwise it starts the fix flow. isAllFixed means no virus or caution item remains
			// unremoved, which already implies a count of zero.
			if (mFixState.oneKeyFixCount == 0 && mFixState.isAllFixed) {
				backToMain(true);
			} else {
				fix();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true so the press counts as handled after switching to the main screen.
		backToMain(true);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backToMain(true);
			return true;
		default:
			return false;
		}
	}

	private void backToMain(boolean flag) {
		// Counts are saved first so ResultRecorder holds the latest values before this fragment is
		// replaced.
		saveLastScanResult(mResultBuilder);
		MainFragment mainFragment = new MainFragment();
		mainFragment.setActivityOrigin(1);
		mActivity.setFutureFragment(null);
		mActivity.replaceActiveFragment(mainFragment, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs when the device-admin settings screen opened by fixAvItems returns. A package that
		// is no longer an admin leaves the set and goes to SysUtil.removePkgs; one still active
		// gets a dialog, so several still-active packages stack several dialogs. Iterator.remove
		// keeps the loop valid while removing.
		if (requestCode == MSG_START_DEVICE_ADMIN_SETTING) {
			for (Iterator<String> localPkg = mDevicePkgs.iterator(); localPkg.hasNext();) {
				String pkg = localPkg.next();
				if (!DeviceAdminUtil.isActiveDeviceAdmin(mActivity, pkg)) {
					localPkg.remove();
					SysUtil.removePkgs(mActivity, pkg);
				} else {
					String appName = ApkUtil.getAppName(mActivity, pkg);
					String content = getResources().getString(R.string.dialog_device_not_active_message, appName);
					final DialogFactory df = new DialogFactory(mActivity, mActivity.getResources().getString(R.string.dialog_app_title),
							Html.fromHtml(content));
					df.mBtnCancel.setVisibility(View.GONE);
					df.mBtnOK.setText(mActivity.getResources().getString(R.string.dialog_app_start_to_fix));
					df.mBtnOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							df.dismiss();
							// checkSelection keeps the dialog from starting a fix when nothing is
							// selected any more.
							if (checkSelection()) {
								fix();
							}
						}
					});
					df.show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the builder on first use; code that fills results must go through here so
	 * mResultBuilder is set before setupEnv and onResume read it.
	 */
	public ResultBuilder getResultBuilder() {
		if (mResultBuilder == null) {
			mResultBuilder = new ResultBuilder(this);
		}
		return mResultBuilder;
	}

	/**
	 * Counts each fix attempt per path, only for paths starting with "/system/" or "/data/". The
	 * map is loaded from SYS_VIRUS_LOG on first use and rewritten after each change. Example: the
	 * first attempt on a path stores 1 and a second stores 2, which makes needForceFsRemove return
	 * true. filepath must not be null.
	 */
	protected void initVirusCleanState(String filepath)
	{
		if (filepath.startsWith("/system/") || filepath.startsWith("/data/"))
		{
			String mInnerDirPath = mActivity.getFilesDir() + "/" + SYS_VIRUS_LOG;
			if (null == mVirusCleanState && new File(mInnerDirPath).exists())
			{
				mVirusCleanState = (HashMap) FileHelper.readObjFromFile(mInnerDirPath);
			}
			if (null == mVirusCleanState)
			{
				mVirusCleanState = new HashMap();
			}
			// state is read before containsKey, but it is unboxed only in the branch where the key
			// exists.
			Integer state = (Integer) mVirusCleanState.get(filepath);
			if (mVirusCleanState.containsKey(filepath))
			{
				mVirusCleanState.put(filepath, state + 1);
			}
			else
			{
				mVirusCleanState.put(filepath, 1);
			}
			// The whole map is written back on every call, so the file matches memory after each
			// attempt.
			FileHelper.writeObjToFile(mInnerDirPath, mVirusCleanState);
		}

	}
	/**
	 * Drops a path's counter only after a successful fix (state 0), so a path that keeps failing
	 * carries its count across runs. If the map was never loaded, nothing happens.
	 */
	protected void updateVirusCleanState(String filepath, Integer state)
	{
		if (null != mVirusCleanState && mVirusCleanState.containsKey(filepath) && state == 0)
		{
			String mInnerDirPath = mActivity.getFilesDir() + "/" + SYS_VIRUS_LOG;
			mVirusCleanState.remove(filepath);
			FileHelper.writeObjToFile(mInnerDirPath, mVirusCleanState);
		}
	}
	/**
	 * True from the second recorded attempt on a path; fixAvItems then sets bit 1 of the flag
	 * passed to the root runtime's uninstall calls.
	 */
	protected boolean needForceFsRemove(String filepath)
	{
		boolean forceRm = false;
		if (null != mVirusCleanState && mVirusCleanState.containsKey(filepath))
		{
			Integer state = (Integer) mVirusCleanState.get(filepath);
			if (state > 1 )
			{
				forceRm = true;
			}
		}
		return forceRm;
	}
	/**
	 * Decides by list size alone, ignoring removal state, unlike checkSafeLevelInternal. The first
	 * non-empty list in the order virus, exploit, adware, caution decides; adware or caution raise
	 * the level only to CAUTIOUS and keep an earlier DANGER. With a null builder it returns false
	 * and leaves the level as it was.
	 */
	public boolean checkSafeLevel() {
		boolean dangerous = false;
		if (mResultBuilder != null) {
			if (mResultBuilder.mVirusResultsBuilder != null && mResultBuilder.mVirusResultsBuilder.size() > 0) {
				mCurSafeLevel = SAFE_LEVEL_DANGER;
				dangerous = true;
			} else if (mResultBuilder.mExploitResultsBuilder != null && mResultBuilder.mExploitResultsBuilder.size() > 0) {
				mCurSafeLevel = SAFE_LEVEL_DANGER;
				dangerous = true;
			} else if (mResultBuilder.mAdwareResultsBuilder != null && mResultBuilder.mAdwareResultsBuilder.size() > 0) {
				if (mCurSafeLevel != SAFE_LEVEL_DANGER) {
					mCurSafeLevel = SAFE_LEVEL_CAUTIOUS;
				}
				dangerous = true;
			} else if (mResultBuilder.mCautionResultsBuilder != null && mResultBuilder.mCautionResultsBuilder.size() > 0) {
				if (mCurSafeLevel != SAFE_LEVEL_DANGER) {
					mCurSafeLevel = SAFE_LEVEL_CAUTIOUS;
				}
				dangerous = true;
			} else {
				mCurSafeLevel = SAFE_LEVEL_SAFE;
			}
		}
		return dangerous;
	}

	/**
	 * Same order as checkSafeLevel, but only items not yet removed count. Example: a virus list
	 * whose items are all removed plus one unremoved caution item gives CAUTIOUS, unless the level
	 * was already DANGER, which it keeps. Every path returns true. PackageRemovedThread also calls
	 * it off the main thread.
	 */
	final boolean checkSafeLevelInternal() {
		if (mResultBuilder.mVirusResultsBuilder != null) {
			for (AvResultItem avi : mResultBuilder.mVirusResultsBuilder) {
				if (!avi.isRemoved()) {
					mCurSafeLevel = SAFE_LEVEL_DANGER;
					return true;
				}
			}
		}

		if (mResultBuilder.mExploitResultsBuilder != null) {
			for (AvResultItem avi : mResultBuilder.mExploitResultsBuilder) {
				if (!avi.isRemoved()) {
					mCurSafeLevel = SAFE_LEVEL_DANGER;
					return true;
				}
			}
		}

		if (mResultBuilder.mAdwareResultsBuilder != null) {
			for (AvResultItem avi : mResultBuilder.mAdwareResultsBuilder) {
				if (!avi.isRemoved()) {
					if (mCurSafeLevel != SAFE_LEVEL_DANGER) {
						mCurSafeLevel = SAFE_LEVEL_CAUTIOUS;
					}
					return true;
				}
			}
		}

		if (mResultBuilder.mCautionResultsBuilder != null) {
			for (AvResultItem avi : mResultBuilder.mCautionResultsBuilder) {
				if (!avi.isRemoved()) {
					if (mCurSafeLevel != SAFE_LEVEL_DANGER) {
						mCurSafeLevel = SAFE_LEVEL_CAUTIOUS;
					}
					return true;
				}
			}
		}

		mCurSafeLevel = SAFE_LEVEL_SAFE;
		return true;
	}

	public int getSafeLevel() {
		return mCurSafeLevel;
	}

	/**
	 * Zeroes the per-scan counters and recounts them from the builder. Virus items count by risk
	 * level, exploit and adware items both go into the IllegalCopy counters, and caution items
	 * into the cautious ones. An unremoved virus or caution item counts as unfixed only when
	 * canDelete is true. The leak and Wi-Fi counters stay at 0 here. builder must not be null.
	 */
	void saveLastScanResult(ResultBuilder builder) {
		ResultRecorder rd = ResultRecorder.getResultRecorder();
		rd.lastLeakUnFixedCount = 0;
		rd.lastLeakFixedCount = 0;
		rd.lastDangerMalwareFixedCount = 0;
		rd.lastDangerMalwareUnFixedAppCount = 0;
		rd.lastCautiousMalwareFixedCount = 0;
		rd.lastCautiousMalwareUnFixedAppCount = 0;
		rd.lastIllegalCopyFixedCount = 0;
		rd.lastIllegalCopyUnFixedCount = 0;
		rd.lastWifiExamFixedCount = 0;
		rd.lastWifiExamUnFixedCount = 0;
		if (builder.mVirusResultsBuilder != null) {
			for (AvResultItem avi : builder.mVirusResultsBuilder) {
				boolean isRemoved = avi.isRemoved();
				switch (avi.getRiskLevel()) {
				case 1: // caution
					if (isRemoved) {
						rd.lastCautiousMalwareFixedCount++;
					} else if (avi.canDelete()) {
						rd.lastCautiousMalwareUnFixedAppCount++;
					}
					break;
				case 0: // danger
					if (isRemoved) {
						rd.lastDangerMalwareFixedCount++;
					} else if (avi.canDelete()) {
						rd.lastDangerMalwareUnFixedAppCount++;
					}
					break;
				default:
					break;
				}
			}
		}

		if (builder.mExploitResultsBuilder != null) {
			for (AvResultItem avi : builder.mExploitResultsBuilder) {
				if (avi.isRemoved()) {
					rd.lastIllegalCopyFixedCount++;
				} else {
					rd.lastIllegalCopyUnFixedCount++;
				}
			}
		}

		if (builder.mAdwareResultsBuilder != null) {
			for (AvResultItem avi : builder.mAdwareResultsBuilder) {
				if (avi.isRemoved()) {
					rd.lastIllegalCopyFixedCount++;
				} else {
					rd.lastIllegalCopyUnFixedCount++;
				}
			}
		}

		if (builder.mCautionResultsBuilder != null) {
			for (AvResultItem avi : builder.mCautionResultsBuilder) {
				if (avi.isRemoved()) {
					rd.lastCautiousMalwareFixedCount++;
				} else if (avi.canDelete()){
					rd.lastCautiousMalwareUnFixedAppCount++;
				}

			}
		}
		// Adds only the change since the last save. Example: a save with 3 danger items fixed adds
		// 3 and stores 3; a later save with 4 adds 1. A new fragment starts these at 0, so its
		// first save adds its full count.
		rd.totalLeakFixedCount += rd.lastLeakFixedCount - mSavedLeakFixedCount;
		rd.totalCautiousMalwareFixedCount += rd.lastCautiousMalwareFixedCount - mSavedCautiousFixedCount;
		rd.totalDangerMalwareFixedCount += rd.lastDangerMalwareFixedCount - mSavedDangerFixedCount;
		mSavedLeakFixedCount = rd.lastLeakFixedCount;
		mSavedCautiousFixedCount = rd.lastCautiousMalwareFixedCount;
		mSavedDangerFixedCount = rd.lastDangerMalwareFixedCount;
		// With both leak counters zeroed above, this is 0.
		rd.lastAllScanedLeakCount = rd.lastLeakFixedCount + rd.lastLeakUnFixedCount;
		// Reads the field rather than the parameter; callers pass mResultBuilder, so both refer to
		// the same lists.
		if (mResultBuilder.mVirusResultsBuilder != null) {
			rd.lastTotalScanedAppCount = mResultBuilder.mVirusResultsBuilder.size();
		}
		rd.persist();
	}

	/**
	 * Resets the FixState counters before refreshAvState recounts them, then redraws the header,
	 * button and rows and saves the counts. The adapter's section sizes stay as captured at
	 * construction; only the rows are redrawn.
	 */
	final void refreshResultListUi() {
		mFixState.isAllFixed = true;
		mFixState.oneKeyFixCount = 0;
		mFixState.canFixCount = 0;
		mFixState.dangerItemCount = 0;
		mFixState.cautionItemCount = 0;
		refreshMalwareFixState();
		refreshLeakFixState();
		refreshUpLayoutState();
		mAllScanResultAdapter.notifyDataSetChanged();
		saveLastScanResult(mResultBuilder);
	}

	/**
	 * Only the virus and caution lists feed FixState, so adware and exploit items never change the
	 * header counts or the fix button.
	 */
	private void refreshMalwareFixState() {
		refreshAvState(mResultBuilder.mVirusResultsBuilder);
		refreshAvState(mResultBuilder.mCautionResultsBuilder);
	}

	private void refreshLeakFixState() {

	}

	/**
	 * The header colour and icon follow mCurSafeLevel, and the summary follows FixState. The
	 * danger summary reports danger plus caution items: 2 danger and 1 caution give 3.
	 */
	private void refreshUpLayoutState() {
		if (getSafeLevel() == SAFE_LEVEL_DANGER) {
			mMainUpLayout.updateColorBg(UpLayoutColorBgView.EXAM_PANEL_BG_COVER_COLORS[0], false);
		} else if (getSafeLevel() == SAFE_LEVEL_CAUTIOUS) {
			mMainUpLayout.updateColorBg(UpLayoutColorBgView.EXAM_PANEL_BG_COVER_COLORS[1], false);
		} else {
			mMainUpLayout.updateColorBg(UpLayoutColorBgView.EXAM_PANEL_BG_COVER_COLORS[2], false);
		}
		if (getSafeLevel() == SAFE_LEVEL_SAFE) {
			mMainUpLayout.updateIcon(mActivity.getResources().getDrawable(R.drawable.icon_result_shield_safe),
					mActivity.getResources().getDimensionPixelSize(R.dimen.main_logo_height));
		} else {
			mMainUpLayout.updateIcon(mActivity.getResources().getDrawable(R.drawable.icon_result_shield_warning),
					mActivity.getResources().getDimensionPixelSize(R.dimen.main_logo_height));
		}
		if (mFixState.dangerItemCount > 0) {
			mMainUpLayout.updateContentSummary(mActivity.getResources().getString(R.string.hub_main_result_danger_found,
					mFixState.dangerItemCount + mFixState.cautionItemCount), 0xFFFFFF00);
			mMainUpLayout.updateRootNotice(true);
		} else if (mFixState.cautionItemCount > 0) {
			mMainUpLayout.updateContentSummary(mActivity.getResources().getString(R.string.hub_main_result_caution_found,
					mFixState.cautionItemCount), 0);
			mMainUpLayout.updateRootNotice(true);
		} else {
			mMainUpLayout.updateContentSummary(mActivity.getResources().getString(R.string.result_no_risk), 0);
		}
		// Example: two deletable items, neither selected, give canFixCount 2 and oneKeyFixCount 0.
		// The button stays visible with its caption built from 0, and a press goes through fix()
		// to startOneKeyFix's no-result toast.
		if (mFixState.isAllFixed) {
			mFinishedBtn.setVisibility(View.VISIBLE);
			mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(R.string.result_btn_ok));
		} else {
			if (mFixState.oneKeyFixCount > 0) {
				mFinishedBtn.setVisibility(View.VISIBLE);
				mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(R.string.result_quick_fix_caption, "" + mFixState.oneKeyFixCount));
			} else {
				if (mFixState.canFixCount > 0) {
					mFinishedBtn.setVisibility(View.VISIBLE);
					mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(R.string.result_quick_fix_caption, "" + mFixState.oneKeyFixCount));
				} else {
					mFinishedBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Any unremoved item clears isAllFixed. canFixCount counts items that can be deleted and are
	 * not system apps, and oneKeyFixCount the selected ones among them, so a selected system app
	 * is counted in neither.
	 */
	private void refreshAvState(List items) {
		if (items != null) {
			for (AvResultItem avi : (List<AvResultItem>) items) {
				if (avi.isRemoved()) {
					continue;
				}

				mFixState.isAllFixed = false;
				switch (avi.getRiskLevel()) {
				case 0: // danger
					mFixState.dangerItemCount++;
					break;
				case 1: // caution
					mFixState.cautionItemCount++;
					break;
				default:
					break;
				}

				// 需要解决的
				if (avi.canDelete() && !avi.kIsSystem) {
					mFixState.canFixCount++;
					if (avi.kIsSelected) {
						mFixState.oneKeyFixCount++;
					}
				}
			}
		}
	}

	/**
	 * Shows the reboot notice before fixing only while something is still selected; the notice has
	 * one button, and that button starts the fix.
	 */
	private void rebootRemind() {

		if (checkSelection()) {
			final DialogFactory df = new DialogFactory(mActivity, mActivity.getResources().getString(R.string.dialog_app_title), mActivity.getResources().getString(
					R.string.dialog_privacy_reboot_content));
			df.mBtnCancel.setVisibility(View.GONE);
			df.mBtnOK.setText(mActivity.getResources().getString(R.string.dialog_app_understand));
			df.mBtnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					df.dismiss();
					fix();
				}
			});

			df.show();
		} else {
			fix();
		}
	}

	/**
	 * Both buttons start the fix. Install also starts the launcher download first and does not
	 * wait for it to finish. The back key only dismisses, so the fix does not start.
	 */
	private void installLauncherGuide() {
		final DialogFactory df = new DialogFactory(mActivity, mActivity.getResources().getString(R.string.dialog_app_title), Html.fromHtml(getResources().getString(
				R.string.dialog_install_launcher)));
		df.mBtnCancel.setText(mActivity.getResources().getString(R.string.dialog_app_cancel));
		df.mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				df.dismiss();
				startOneKeyFix();
			}
		});
		df.mBtnOK.setText(mActivity.getResources().getString(R.string.dialog_app_install));
		df.mBtnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadLauncher();
				df.dismiss();
				startOneKeyFix();
			}
		});

		df.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts on the key's release and skips a cancelled press, so one back press
				// dismisses once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					if (df != null && df.isShowing()) {
						df.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		df.show();
	}

	/**
	 * Only logs when there is no network or no SD-card path. DownloadService receives the URL, a
	 * result receiver with a Handler on the calling thread, and the target file path.
	 */
	final void downloadLauncher() {
		if (NetUtil.isConnected(mActivity)) {
			String url = "http://download.example/mzm/launcher-lite.apk";
			Intent intent = new Intent(mActivity, DownloadService.class);
			intent.putExtra("url", url);
			intent.putExtra("receiver", new DownloadReceiver(this, new Handler()));
			String path = Utils.getSDPathBySDKApi();
			if (path == null) {
				Qlog.e(TAG, "[DS] cannot get sdcard path.");
			} else {
				intent.putExtra("path", path + "/" + "360launcher.apk");
				mActivity.startService(intent);
			}
		} else {
			Qlog.w(TAG, "network is unavailable.");
		}
	}

	final void fix() {
		// Re-reads the names before each fix. put overwrites, so a name marked -2 by an earlier
		// run is reset to -1 and can be broadcast again.
		initVirusResultFromMsafe();

		// NOT and DELETE leave the device with a launcher, so the fix starts at once. For CRITICAL
		// the install guide is offered only with root and network, and CRITICAL_USER needs only
		// network. Every other route starts the fix directly.
		switch (checkLauncherApk()) {
		case LAUNCHER_NOT:
			startOneKeyFix();
			break;
		case LAUNCHER_CRITICAL:
			if (DynRootManager.get().isRootServiceRunning() || WilcoRuntime.getInst().checkRoot()) {
				if (NetUtil.isConnected(mActivity)) {
					installLauncherGuide();
				} else {
					startOneKeyFix();
				}
			} else if (NetUtil.isConnected(mActivity)) {
				startOneKeyFix();
			} else {
				startOneKeyFix();
			}
			break;
		case LAUNCHER_DELETE:
			startOneKeyFix();
			break;
		case LAUNCHER_CRITICAL_USER:
			if (NetUtil.isConnected(mActivity)) {
				installLauncherGuide();
			} else {
				startOneKeyFix();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a toast when nothing is selected; a press while a task is running does nothing.
	 */
	final void startOneKeyFix() {
		if (mFixState.oneKeyFixCount == 0) {
			Toast.makeText(mActivity, R.string.no_result_for_fix, Toast.LENGTH_SHORT).show();
		} else if (mFixTask == null) {
			mFixTask = new FixTask(this);
			mFixTask.execute();
		}
	}

	/**
	 * Clearing mFixTask first lets the next press start a new task. dismiss can throw once the
	 * dialog's window is gone; that is swallowed so the refresh still runs.
	 */
	final void finishOneKeyFix() {
		mFixTask = null;
		if (mFixingDialog != null) {
			try {
				mFixingDialog.dismiss();
			} catch (Exception e) {

			}
		}
		refreshResultListUi();
	}

	/**
	 * Splits the comma-separated preference value, lowercasing and trimming each part. Example:
	 * "A.b, c.d" gives the keys "a.b" and "c.d", both -1. An empty part, as in the middle of
	 * "a,,b", adds the key "".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initVirusResultFromMsafe() {
		String raw = GlobalPref.getInst().getMsafeAssistPackageNames();
		if (raw != null && !TextUtils.isEmpty(raw)) {
			String[] names = raw.toLowerCase().split(",");
			if (names != null) {
				for (String name : names) {
					mVirusResultFromMsafe.put(name.trim(), -1);
				}
			}
		}
	}

	/**
	 * Broadcasts a result at most once per name: the entry becomes -2 before sending, and names
	 * not in the map are never broadcast. Only receivers holding the named permission get it, and
	 * "res" is "1" or "0". The block is synchronized because the fix thread and
	 * PackageRemovedThread both call this.
	 */
	final void checkVirusMsafeState(String pkgName, Integer fixResultState) {
		if (pkgName != null && fixResultState != null) {
			synchronized (this) {
				if (mVirusResultFromMsafe.containsKey(pkgName.toLowerCase()) && mVirusResultFromMsafe.get(pkgName.toLowerCase()) != -2) {
					mVirusResultFromMsafe.put(pkgName.toLowerCase(), -2);
					Intent msafeIntent = new Intent("com.qihoo360.action.mkiller.BROADCAST");
					msafeIntent.putExtra("pkgName", pkgName);
					msafeIntent.putExtra("res", fixResultState + "");
					mActivity.sendBroadcast(msafeIntent, "com.qihoo360.permission.mkiller.ASSIST_MSAFE");
					Qlog.t(TAG, "sendBroadcast ok pkgName=" + pkgName + " result=" + fixResultState);
				}
			}

			// Runs on every success, even for a name that is not in the map, and rewrites the
			// preference each time.
			if (fixResultState == 1) {
				checkMsafeVirusAfterScan();
			}
		}
	}

	/**
	 * A key containing "/" is a file path and exists only as a non-empty regular file; a key with
	 * "." but no "/" is a package name; any other key counts as absent.
	 */
	private boolean existItemFromMsafe(String key) {
		boolean exist = false;

		if (key.contains("/")) {
			File tmp = new File(key);
			if (tmp.exists() && tmp.isFile() && tmp.length() > 0) {
				exist = true;
			}
		} else if (key.contains(".")) {
			exist = ApkUtil.existApp(mActivity, key);
		}

		return exist;
	}

	/**
	 * Keeps only keys that still exist and have not been broadcast, and saves them as the new
	 * comma-separated preference value. Example: {"a.b" = -1 and installed, "c.d" = -2} saves
	 * "a.b"; with no survivors it saves "".
	 */
	private void checkMsafeVirusAfterScan() {
		String newKeys = "";
		StringBuilder mSb = new StringBuilder();

		synchronized (this) {
			for (Map.Entry<String, Integer> entry : mVirusResultFromMsafe.entrySet()) {
				String key = entry.getKey();
				Integer state = entry.getValue();
				boolean exist = existItemFromMsafe(key);
				if (exist && state != -2) {
					mSb.append(key).append(",");
				}
			}
		}

		newKeys = mSb.toString();
		if (TextUtils.isEmpty(newKeys)) {
			newKeys = "";
		} else {
			// Drops the comma added after the last key.
			newKeys = newKeys.substring(0, newKeys.length() - 1);
		}

		GlobalPref.getInst().setMsafeAssistPackageNames(newKeys);
	}

	/**
	 * Runs on FixTask's worker thread and returns "path|reason" strings for failed items, reaching
	 * the UI only through mUiHandler messages. Virus items are processed before caution items, and
	 * a root runtime result res of 0 means success.
	 */
	private List fixAvItems() {
		bForceReboot = false;
		List<String> failedList = new ArrayList<String>();
		// With both lists empty it returns an empty list at once, and the fields set further down,
		// such as haveVirus703, keep their values from the last run.
		if ((mResultBuilder.mVirusResultsBuilder == null || mResultBuilder.mVirusResultsBuilder.size() == 0)
				&& (mResultBuilder.mCautionResultsBuilder == null || mResultBuilder.mCautionResultsBuilder
						.size() == 0)) {
			return failedList;
		}

		ArrayList<AvResultItem> allVirusAndCautionResult = new ArrayList<AvResultItem>();
		allVirusAndCautionResult.addAll(mResultBuilder.mVirusResultsBuilder);
		allVirusAndCautionResult.addAll(mResultBuilder.mCautionResultsBuilder);
		ArrayList<AvResultItem> listRoAvr = new ArrayList<AvResultItem>();
		for (AvResultItem avresult : allVirusAndCautionResult) {
			// Selected non-APK files of type 2 that cannot be written go to listRoAvr. Selected
			// installed packages of type 1 are disabled now, before any removal, and a failure
			// there is only logged.
			if (avresult.kFileInfo.fileType == 2 && avresult.kIsSelected && !avresult.kFilePath.endsWith(".apk") && !new File(avresult.kFileInfo.filePath).canWrite()) {
				listRoAvr.add(avresult);
			} else if (avresult.kFileInfo.fileType == 1 && avresult.kFileInfo.apkInfo.isInstalled && avresult.kIsSelected) {
				try {
					WilcoRuntime.getInst().disablePackage(avresult.kFileInfo.apkInfo.packageName);
				} catch (Exception e) {
					Qlog.d(TAG, "e : " + e.getMessage());
				}
			}
		}

		// Defaults to true and is flipped on each run, so runs alternate: a run that reads true
		// handles only the unwritable files and reboots, and the next handles the full list.
		// Example: the first run reads true and stores false; the second reads false and stores
		// true.
		boolean isNeedForceReboot = DefaultSharedPrefWrapper.get().getBoolean("key_need_force_reboot", true);
		if (listRoAvr.size() > 0 && isNeedForceReboot) {
			bForceReboot = true;
			allVirusAndCautionResult.clear();
			allVirusAndCautionResult.addAll(listRoAvr);
		}

		try {
			DefaultSharedPrefWrapper.get().setBoolean("key_need_force_reboot", !isNeedForceReboot);
		} catch (Exception e1) {
		}

		// Reset on each run so the reflash dialog reflects this run alone.
		haveVirus703 = false;
		for (AvResultItem avi : allVirusAndCautionResult) {
			ScanResult avScanResultItem = null;
			AveManager.AveScanResult aveScanResultItem = null;

			try {
				// Only one of the two is set, depending on which AvResultItem constructor made the
				// item.
				if (avi.kScanResult != null) {
					avScanResultItem = avi.kScanResult;
				}
				if (avi.kAveScanResult != null) {
					aveScanResultItem = avi.kAveScanResult;
				}

			} catch (Exception e) {

			}

			// Only selected, deletable, unremoved items are handled here; the rest pass straight
			// through to the summary loop after.
			if (avi.kIsSelected && avi.kDeletable == 0 && !avi.isRemoved()) {
				// The progress message updates the loading dialog on the UI thread, then the
				// worker sleeps 500 ms.
				mUiHandler.obtainMessage(MSG_UI_PROGRESS_REMOVAL_MALWARE, avi).sendToTarget();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Skips a launcher whose removal would leave only flagged launchers while the
				// replacement launcher package is absent. With root this applies to any such
				// launcher and toasts at most MAX_TOAST times; without root it applies only to
				// non-system ones and toasts each time. The item is deselected so later counts
				// leave it out.
				if (avi.kIsSelected && avi.kIsLauncherApk) {
					int check = checkLauncherApk();
					if (check == LAUNCHER_CRITICAL || check == LAUNCHER_CRITICAL_USER) {
						if (DynRootManager.get().isRootServiceRunning() || WilcoRuntime.getInst().checkRoot()) {
							if (!ApkUtil.existApp(mActivity, "com.qihoo360.launcher")) {
								Qlog.w(TAG, "ignore this launcher(" + avi.kAppLabel + "=" + avi.kPackageName + ") s=" + check + " p=" + avi.kFilePath);
								avi.kIsSelected = false;
								if (launcherToastTimes < MAX_TOAST) {
									launcherToastTimes++;
									mUiHandler.obtainMessage(MSG_UI_SHOW_TOAST, mActivity.getString(R.string.skip_launcher)).sendToTarget();
								}
								continue;
							}
						} else if (!ApkUtil.isSystemApk(mActivity, avi.kPackageName) && !ApkUtil.existApp(mActivity, "com.qihoo360.launcher")) {
							Qlog.w(TAG, "ignore this launcher(" + avi.kAppLabel + "=" + avi.kPackageName + ") s=" + check + " p=" + avi.kFilePath);
							avi.kIsSelected = false;
							mUiHandler.obtainMessage(MSG_UI_SHOW_TOAST, mActivity.getString(R.string.skip_launcher)).sendToTarget();
							continue;
						}
					}
				}
				String currentFilePath = null;
				String packageName = null;

				// ScanResult items give a path and a package; AVE items give only a path.
				if (avScanResultItem != null) {
					currentFilePath = avScanResultItem.fileInfo.filePath;
					if (avScanResultItem.fileInfo.apkInfo != null) {
						packageName = avScanResultItem.fileInfo.apkInfo.packageName;
					}
				}

				else if (aveScanResultItem != null) {
					currentFilePath = aveScanResultItem.kFilePath;
				}

				// Counting the attempt before removal lets needForceFsRemove see 2 on the second
				// run for a path that failed the first time.
				initVirusCleanState(currentFilePath);
				boolean isVirusApk = avScanResultItem != null && avScanResultItem.fileInfo.apkInfo != null;
				int res = -1;

				// For a non-APK file under "/data/" with su available, a plain rm is tried first.
				// rm and ls run in one su call, and the delete counts as done when the trimmed
				// output length differs from the path's length, since ls on a surviving file
				// prints the path back. On success the item is marked removed with no report.
				if (!isVirusApk && currentFilePath != null && currentFilePath.contains("/data/") && Shell.checkSuAndRoot()) {
					try {
						// shellQuote wraps the path in single quotes so that spaces or quotes in
						// it cannot split the command.
						final String wrCmd = "rm " + shellQuote(currentFilePath);
						final String testCmd = "ls " + shellQuote(currentFilePath);
						boolean isDeleteSuc = (Shell.execOnSu(null,wrCmd, testCmd).trim().length() != currentFilePath.length());
						if (isDeleteSuc) {
							fixFailed = false;
							avi.kIsRemoved = true;
							continue;
						}
					} catch (Exception e) {
					}
				}

				// From here the item takes either the non-root route or the root runtime route.
				boolean isRootEnv = WilcoRuntime.getInst().checkRoot();
				String suPath = Shell.findSuShellBin();
				if (suPath == null) {
				}
				// Every non-root case ends in continue. AVE items fail as no_root. Unwritable
				// non-APK files fail, and level 70 at sub-level 3 also sets haveVirus703, while
				// writable ones go to deleteFileVirus. Unwritable built-in APKs fail. Installed
				// apps are handed to device-admin settings or SysUtil.removePkgs without being
				// marked removed here. Other APK files go to deleteFileVirus.
				if (!isRootEnv) {
					if (avScanResultItem == null) {
						fixFailed = true;
						Reporter.getInstance(mActivity).reportSingleForQdas(
								"KEY_FIX_VIRUS",
								"",
								String.format("%s_%s_%d", "FIX_FAILED_NO_ROOT_SBIN", currentFilePath, 0));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("msg", "java#FIX_FAILED_NO_ROOT_SBIN#avScanResultItem1 == null");
						QHStatAgent.onEvent(mActivity, "fixfailed", map);
						// Entries take the form "path|reason", for example "/data/x|no_root".
						failedList.add(currentFilePath + "|" + "no_root");
						continue;
					}
					if (avScanResultItem.fileInfo.apkInfo == null) {
						File file = new File(currentFilePath);
						if (!file.canWrite()) {
							if (avi.kFileInfo.level == 70 && avi.kSubLevel == 3) {
								haveVirus703 = true;
							}
							fixFailed = true;
							Reporter.getInstance(mActivity).reportSingleForQdas(
									"KEY_FIX_VIRUS",
									"",
									String.format("%s_%s_%d", "FIX_FAILED_NO_ROOT_ELF", currentFilePath, 0));
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("msg", "java#FIX_FAILED_NO_ROOT_ELF");
							QHStatAgent.onEvent(mActivity, "fixfailed", map);
							failedList.add(currentFilePath + "|" + "no_root");
							continue;
						} else {
							deleteFileVirus(currentFilePath, avScanResultItem, avi, failedList);
						}
					} else if (avScanResultItem.fileInfo.apkInfo.isBuiltin()) {
						File file = new File(currentFilePath);
						if (!file.canWrite()) {
							fixFailed = true;
							Reporter.getInstance(mActivity).reportSingleForQdas(
								"KEY_FIX_VIRUS",
								"",
								mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo.packageName) ? String.format("%8d_%s_%d", 35, currentFilePath, 1) : String.format("%8d_%s_%d", 35, currentFilePath, 0));
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("msg", "java#" + "FIX_FAILED_NO_ROOT_BUILTIN_APK" + "#" + currentFilePath);
							QHStatAgent.onEvent(mActivity, "fixfailed", map);
							failedList.add(currentFilePath + "|" + "built_in_no_root");
							continue;
						}
					} else if (avScanResultItem.fileInfo.apkInfo.isInstalled) {
						// An active device admin has its password cleared and its package
						// recorded; onActivityResult requests removal once it is no longer an
						// admin.
						if (DeviceAdminUtil.isActiveDeviceAdmin(mActivity, avScanResultItem.fileInfo.apkInfo.packageName)) {
							DeviceAdminUtil.clearPasswordAndUnlock();
							mDevicePkgs.add(avScanResultItem.fileInfo.apkInfo.packageName);
							DeviceAdminUtil.openDeviceAdminSettingForPackage(mActivity, avScanResultItem.fileInfo.apkInfo.packageName, MSG_START_DEVICE_ADMIN_SETTING);
							continue;
						} else {
							SysUtil.removePkgs(mActivity, avScanResultItem.fileInfo.apkInfo.packageName);
							continue;
						}
					} else {
						deleteFileVirus(currentFilePath, avScanResultItem, avi, failedList);
					}
					continue;
				}

				// Root route: checks each listed name under each listed directory, 20 paths in
				// all, and collects every one that exists with a length other than 1 byte. If any
				// are found, three more system paths are added, all of them are removed through
				// rmFileEx, and the device is rebooted. This check repeats for every item that
				// takes the root route.
				String[] files = { "cmd.icu", "grd.icu", "mntr.icu", "tmr.icu" };
				String[] dirs = { "/system/usr/icu", "/system/usr/idc", "/system/usr/ikm", "/system/usr/iku","/system/usr/share" };
				List<String> resultt = new ArrayList();
				for (int i = 0; i < dirs.length; i++) {
					for (int j = 0; j < files.length; j++) {
						File f = new File(dirs[i] + "/" + files[j]);
						if (f.exists() && f.length() != 1) {
							Qlog.d(TAG, "exists : " + f.getAbsolutePath());
							resultt.add(f.getAbsolutePath());
						} else {
							if (f.length() == 1) {
								Qlog.d(TAG, f.getAbsolutePath() + " size = 1");
							}
							Qlog.d(TAG, "not exists: " + f.getAbsolutePath());
						}
					}
				}
				if (resultt.size() > 0) {
					resultt.add("/system/bin/debuggerd");
					resultt.add("/system/bin/ca");
					resultt.add("/system/bin/spc");
					for (String sPath : resultt) {
						WilcoRuntime.getInst().rmFileEx(sPath);
					}
					Qlog.d(TAG, "reboot now");
					WilcoRuntime.getInst().reboot("cleanVirus");
				} else {
					Qlog.d(TAG, "can not found spc");
				}

				// For a path under /sbin, / is remounted writable and /sbin's permissions opened.
				// Then, on Wi-Fi, the file is rescanned, and if the first result's riskClass is
				// below 600 the item is marked removed and skipped.
				if (currentFilePath.startsWith("/sbin")) {
					RootProxy.exec("mount -w -o remount /", "5");
					RootProxy.exec("chmod -R 777 /sbin", "5");
					if (new File("/sbin/").canRead()) {
						if (new File(currentFilePath).exists()) {
							if (Utils.checkWifiAvailable(mActivity)) {
								HashSet<ScanResult> result = QvsManager.scanPath(currentFilePath, false);
								if (!result.isEmpty()) {
									// A HashSet has no order, so the first element is whichever
									// result its iterator yields first.
									if (new ArrayList<ScanResult>(result).get(0).riskClass < 600) {
										avi.kIsRemoved = true;
										continue;
									}
								}
							}
						} else {
							Qlog.e(TAG, "file not exist: " + currentFilePath);
						}
					} else {
						Qlog.e(TAG, "cannot read sbin. ");
					}
				}
				// An active device-admin package has its lock password cleared and the password
				// file removed before removal.
				boolean isDeviceAdmin = (avScanResultItem != null) && (avScanResultItem.fileInfo != null) && (avScanResultItem.fileInfo.apkInfo != null) && (DeviceAdminUtil.isActiveDeviceAdmin(mActivity, avScanResultItem.fileInfo.apkInfo.packageName));
				if (isDeviceAdmin) {
					DeviceAdminUtil.clearPasswordAndUnlock();
					RootProxy.exec("rm /data/system/password.key", "5");
				}
				// Files under /system are reported with their path and MD5 before removal.
				if (currentFilePath.startsWith("/system")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("path", currentFilePath);
					map.put("md5", Utils.getFileMD5(currentFilePath));
					QHStatAgent.onEvent(App.getAppCtx(), "system_virus", map);
				}
				// fixboot gets the path without its leading slash: "/sbin/x" becomes "sbin/x".
				if (currentFilePath.startsWith("/sbin")) {
					res = WilcoRuntime.getInst().fixboot(
							currentFilePath.substring(1));
				} else {
					boolean isOk = true;
					// When the file's MD5 no longer matches the one taken at scan time, removal is
					// skipped and res is set to 0, which counts as success. A null kMd5 skips the
					// check.
					if (avi.kMd5 != null) {
						if (!avi.kMd5.equals(SecurityUtil
								.getFileMD5(avi.kFilePath))) {
							isOk = false;
						}
					}
					if (isOk) {
						// Bit 1 is set from the second attempt on the same path onward.
						long flag = 0L;
						if (needForceFsRemove(currentFilePath)) {
							flag |= 1;
						}
						Qlog.d(TAG, "F:" + currentFilePath + ":"
								+ flag);
						// An item with a package is first uninstalled through pm as root, followed
						// by a one-second wait, before the runtime call.
						if (packageName != null) {
							RootProxy.exec("pm uninstall " + packageName,
									"5");
							SystemClock.sleep(1000);
						}
						// The sub-level picks the runtime call. Level 70 at sub-level 3 is not
						// attempted and sets haveVirus703. Sub-level 4 hands fixLibCake a bundled
						// dummy ELF of matching width and gives -1 if the asset file is missing.
						// Sub-level 6 uses uninstall4, and every other value uses uninstall3.
						switch (avi.kSubLevel) {
						case 0:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						case 1:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						case 2:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						case 3:
							if (avi.kFileInfo.level == 70) {
								res = -1;
								haveVirus703 = true;
							} else {
								res = WilcoRuntime.getInst().uninstall3(
										currentFilePath, packageName, flag);
							}
							break;
						case 4:
							boolean is64 = SystemUtils
									.isElf64(currentFilePath);
							String dummyPath;
							if (is64) {
								dummyPath = FileHelper.extractAssetFile(
										mActivity, "dummy64");
							} else {
								dummyPath = FileHelper.extractAssetFile(
										mActivity, "dummy");
							}

							File f = new File(dummyPath);
							if (f.exists()) {
								res = WilcoRuntime.getInst().fixLibCake(
										dummyPath, currentFilePath);
							} else {
								res = -1;
							}
							break;
						case 5:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						case 6:
							res = WilcoRuntime.getInst().uninstall4(
									currentFilePath, packageName, flag);
							break;
						case 7:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						case 8:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						case 9:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						default:
							res = WilcoRuntime.getInst().uninstall3(
									currentFilePath, packageName, flag);
							break;
						}
					} else {
						res = 0;
					}
					// A res of 0 removes the path's attempt counter.
					updateVirusCleanState(currentFilePath, res);
					// Installed apps, and APKs outside paths containing "/sdcard" or "/storage",
					// report by package name; items with no APK info report by file path. The
					// state passed is 1 when res was 0.
					if (avi.kScanResult != null && avi.kScanResult.fileInfo.apkInfo != null) {
						if (avi.kScanResult.fileInfo.apkInfo.isInstalled
								|| (!avi.kScanResult.fileInfo.filePath.toLowerCase().contains("/sdcard")
								&& !avi.kScanResult.fileInfo.filePath.toLowerCase().contains("/storage"))) {
							checkVirusMsafeState(avi.kPackageName, res == 0 ? 1 : 0);
						}
					} else {
						checkVirusMsafeState(avi.kFilePath, res == 0 ? 1 : 0);
					}

					if (avi.kIsKungfu) {
						KungfuKiller.extractFilesForFix(mActivity);
					}
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Success needs res 0 and a path not ending in ".apk"; an APK with res 0 still
				// goes through the fallback below, which checks the file itself.
				if (res == 0 && !currentFilePath.toLowerCase().endsWith(".apk")) {
					avi.kIsRemoved = true;
					Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "", String.format("%8d_%s_%d", res, currentFilePath, 0));
				} else {
					fixFailed = true;
					avi.kIsRemoved = false;
					bForceReboot = false;
					// Fallback, skipped for sub-level 4 and for level 70 at sub-level 3: the file
					// is deleted from Java if writable and counts as removed if it is gone or
					// empty. Otherwise rmFileEx is tried and the file checked once more. Reaching
					// this branch also cancels a forced reboot.
					if (avi.kSubLevel != 4 && !(avi.kFileInfo.level == 70 && avi.kSubLevel == 3)) {
						File virus = new File(currentFilePath);
						if (virus.exists() && virus.canWrite()) {
							virus.delete();
						}
						if (!virus.exists() || virus.length() == 0) {
							avi.kIsRemoved = true;
							Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "",
									(avScanResultItem != null && avScanResultItem.fileInfo.apkInfo != null && mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo.packageName)) ? String.format("0_%s_1", currentFilePath) : String.format("0_%s_0", currentFilePath));
							fixFailed = false;
							res = 0;
						} else {
							WilcoRuntime.getInst().rmFileEx(currentFilePath);
							if (virus.exists()) {
								// One toast for each external SD root contained in the path,
								// capped by sdcardToastTimes.
								ArrayList<String> mlist = MiscUtil.getExternalSDPath(mActivity);
								if (mlist != null && mlist.size() > 0) {
									for (String p : mlist) {
										if (avScanResultItem != null && avScanResultItem.fileInfo != null) {
											if (avScanResultItem.fileInfo.filePath.contains(p) && sdcardToastTimes < 2) {
												sdcardToastTimes++;
												mUiHandler.obtainMessage(MSG_UI_SHOW_TOAST, mActivity.getString(R.string.sd_card_fix_failed)).sendToTarget();
											}
										}

									}
								}
								if (avScanResultItem != null && avScanResultItem.fileInfo != null && avScanResultItem.fileInfo.apkInfo != null && mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo.packageName)) {
									Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "", String.format("%8d_%s_%d", res, currentFilePath, 1));
								} else {
									Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "", String.format("%8d_%s_%d", res, currentFilePath, 0));
								}
								fixFailed = true;
							} else {
								fixFailed = false;
							}
						}
					}

					// The runtime's last error is reported only when it is non-empty.
					if (fixFailed) {

						String errMsg = WilcoRuntime.getInst().get_last_error();
						if (!errMsg.equals("")) {
							Qlog.i(TAG, errMsg);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("msg", errMsg);
							QHStatAgent.onEvent(mActivity, "fixfailed", map);
						}
					}
				}
				// res is still non-zero here unless the fallback set it to 0.
				if (res != 0) {
					Qlog.v(TAG, "[E] !!!!! fix failed with root : " + currentFilePath);
					failedList.add(currentFilePath + "|" + "has_root");
				}
				// Any success while root is available sets needReboot, and nothing within the run
				// clears it.
				if (res == 0 && WilcoRuntime.getInst().checkRoot()) {
					needReboot = true;
				}
			}
		}
		// The forced reboot happens after the whole loop, and only when no item reached the
		// failure branch on the root route.
		if (bForceReboot) {
			WilcoRuntime.getInst().reboot("cleanVirus");
		}
		if (fixFailed) {
		}
		isShowShuajiDialog = true;
		// isShowShuajiDialog stays true only if every selected, deletable item is removed or is
		// level 70 at sub-level 3. Any level-70 sub-level-3 item in the list, selected or not,
		// clears fixFailed, so onPostExecute can then show the failure screen only through a
		// non-empty failedList.
		for (AvResultItem avi : allVirusAndCautionResult) {
			if (avi.kIsSelected && avi.kDeletable == 0 && !avi.isRemoved() && !(avi.kFileInfo.level == 70 && avi.kSubLevel == 3)) {
				isShowShuajiDialog = false;
			} else {
				if (avi.kFileInfo.level == 70 && avi.kSubLevel == 3) {
					fixFailed = false;
				}
			}
		}
		// Runs at the end of every run that gets past the empty-list check.
		WilcoRuntime.getInst().checkSystem();

		return failedList;
	}

	/**
	 * A one-button notice; dismissing it does nothing else.
	 */
	final void showShuajiDialog() {
		final DialogFactory df = new DialogFactory(mActivity, mActivity.getResources().getString(R.string.dialog_app_title), mActivity.getResources().getString(R.string.dialog_shuaji_tips));
		df.mBtnCancel.setVisibility(View.GONE);
		df.mBtnOK.setText(mActivity.getResources().getString(R.string.dialog_app_understand));
		df.mBtnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				df.dismiss();
			}
		});

		df.show();
		return;
	}

	/**
	 * Closes the quote, adds an escaped quote and reopens: a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * True when the path contains any listed string, e.g. "/storage/emulated/0/x.apk" contains
	 * "/storage/emulated/0"; a null list gives false.
	 */
	private boolean containInArray(ArrayList<String> array, String findThisString) {
		if (array == null) {
			return false;
		}
		for (String string : array) {
			if (findThisString.contains(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the selected, unremoved launcher items outside internal and external SD paths and
	 * compares that with the number of installed launchers. Example: 2 installed and 1 flagged
	 * gives DELETE; 2 and 2 gives CRITICAL, or CRITICAL_USER if any flagged one is not a system
	 * app; 1 installed and 2 flagged gives NONE.
	 */
	private int checkLauncherApk() {
		int ret = LAUNCHER_NONE;

		mMalLauncherList.clear();
		boolean isCritical = false;
		boolean isCriticalUser = false;
		ArrayList<String> paths = Utils.getInternalAndExternalSDPath(mActivity);
		for (AvResultItem avi : mResultBuilder.mVirusResultsBuilder) {
			if (avi.kIsLauncherApk && avi.kIsSelected && !avi.isRemoved()&& !containInArray(paths, avi.kFilePath)) {
				mMalLauncherList.add(avi.kPackageName);
				if (!ApkUtil.isSystemApk(mActivity, avi.kPackageName)) {
					isCriticalUser = true;
				}
				isCritical = true;
			}
		}

		for (AvResultItem avi : mResultBuilder.mCautionResultsBuilder) {
			if (avi.kIsLauncherApk && avi.kIsSelected && !avi.isRemoved()&& !containInArray(paths, avi.kFilePath)) {
				mMalLauncherList.add(avi.kPackageName);
				if (!ApkUtil.isSystemApk(mActivity, avi.kPackageName)) {
					isCriticalUser = true;
				}
				isCritical = true;
			}
		}

		if (!isCritical) {
			ret = LAUNCHER_NOT;
		} else {
			HashMap list = ApkUtil.getLauncherList(mActivity);
			if (list.size() < mMalLauncherList.size()) {
				Qlog.e(TAG, "[CLA] not suspected result. ");
			} else if (list.size() > mMalLauncherList.size()) {
				ret = LAUNCHER_DELETE;
			} else if (list.size() == mMalLauncherList.size()) {
				if (isCriticalUser) {
					ret = LAUNCHER_CRITICAL_USER;
				} else {
					ret = LAUNCHER_CRITICAL;
				}
			}
		}

		return ret;
	}

	/**
	 * Only the virus and caution lists count; a selected adware or exploit item does not.
	 */
	final boolean checkSelection() {
		for (AvResultItem avi : mResultBuilder.mVirusResultsBuilder) {
			if (avi.kIsSelected && !avi.isRemoved()) {
				return true;
			}
		}

		for (AvResultItem avi : mResultBuilder.mCautionResultsBuilder) {
			if (avi.kIsSelected && !avi.isRemoved()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deselects every launcher item, removed or not, then recomputes the level and redraws.
	 */
	final void skipLauncherApk() {
		for (AvResultItem avi : mResultBuilder.mVirusResultsBuilder) {
			if (avi.kIsLauncherApk) {
				avi.kIsSelected = false;
			}
		}

		for (AvResultItem avi : mResultBuilder.mCautionResultsBuilder) {
			if (avi.kIsLauncherApk) {
				avi.kIsSelected = false;
			}
		}

		checkSafeLevelInternal();
		refreshResultListUi();
	}

	/**
	 * Entry point used by FixTask.doInBackground.
	 */
	final List fixAllAV() {
		return fixAvItems();
	}

	/**
	 * The dialog only informs the user; it triggers no reboot.
	 */
	final void askForReboot() {
		final DialogFactory df = new DialogFactory(mActivity, mActivity.getResources().getString(R.string.dialog_app_title), mActivity.getResources().getString(
				R.string.dialog_request_reboot));
		df.mBtnCancel.setVisibility(View.GONE);
		df.mBtnOK.setText(mActivity.getResources().getString(R.string.dialog_app_understand));
		df.mBtnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				df.dismiss();
			}
		});

		df.show();
	}

	/**
	 * Picks the failure screen mode from root and Wi-Fi: root with Wi-Fi gives 3, root without 4,
	 * no root with Wi-Fi 5, neither 6. Root counts when either the runtime check or the root
	 * service reports it.
	 */
	final void notifyFailedFix() {
		boolean isRoot = WilcoRuntime.getInst().checkRoot();
		isRoot |= DynRootManager.get().isRootServiceRunning();
		boolean isWifi = SysUtil.isWifiConnected(App.getAppCtx());
		if (isRoot) {
			if (isWifi) {
				FixFailureActivity.start(mActivity, 3);
			} else {
				FixFailureActivity.start(mActivity, 4);
			}
		} else if (isWifi) { // && !isRoot
			FixFailureActivity.start(mActivity, 5);
		} else { // !isWifi && !isRoot
			FixFailureActivity.start(mActivity, 6);
		}
	}

	/**
	 * Deletes from Java, then treats a missing or empty file as removed. avScanResultItem must be
	 * non-null; both callers reach here only with a ScanResult. On failure it adds an
	 * "sdcard_no_root" entry and sets fixFailed.
	 */
	private void deleteFileVirus(String currentFilePath, ScanResult avScanResultItem, final AvResultItem avi, List<String> failedList) {
		new File(currentFilePath).delete();
		File file = new File(currentFilePath);
		if (file.exists() && file.length() > 0) {
			ArrayList<String> mlist = MiscUtil.getExternalSDPath(mActivity);
			if (mlist != null && mlist.size() > 0) {
				for (String p : mlist) {
					if (avScanResultItem.fileInfo.filePath.contains(p) && sdcardToastTimes < 2) {
						sdcardToastTimes++;
						mUiHandler.obtainMessage(MSG_UI_SHOW_TOAST, mActivity.getString(R.string.sd_card_fix_failed)).sendToTarget();
					}
				}
			}
			avi.kIsRemoved = false;
			// Report code 32, with suffix 1 when the package is in mVirusResultFromMsafe; an item
			// without APK info looks up "".
			Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "", mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo != null ? avScanResultItem.fileInfo.apkInfo.packageName : "") ? String.format(
							"%8d_%s_%d",
							32,
							currentFilePath,
							1) : String.format("%8d_%s_%d", 32, currentFilePath, 0));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("msg", "java#" + "FIX_FAILED_NO_ROOT_RM_APK" + "#" + currentFilePath);
			QHStatAgent.onEvent(mActivity, "fixfailed", map);
			failedList.add(currentFilePath + "|" + "sdcard_no_root");
			fixFailed = true;
		} else {
			avi.kIsRemoved = true;
			Reporter.getInstance(mActivity).reportSingleForQdas(
					"KEY_FIX_VIRUS",
					"",
					mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo != null ? avScanResultItem.fileInfo.apkInfo.packageName : "")
							? String.format("0_%s_1", currentFilePath) : String.format("0_%s_0", currentFilePath));
		}
	}

  /**
   * One entry of the result lists: a threat the scan engines found (a ScanResult) or the AVE scan
   * found (an AveScanResult, a file with no package), with what the list shows about it and the
   * state of its fix.
   */
  static class AvResultItem {
      /**
       * Used by onItemClick to reach the activity for its dialog.
       */
      final MainResultFragment fragment;
      private final Context mContext;
      ScanResult kScanResult;
      AveManager.AveScanResult kAveScanResult;
      FileInfo kFileInfo;
      String kFilePath;
      String kPackageName;
      String kAppLabel;
      /**
       * MD5 of the file when it was found; a fix as root leaves a file alone whose content has
       * changed since.
       */
      String kMd5;
      /** The engines' sub-level (FileInfo.exLevel); it picks how the root runtime removes the file. */
      int kSubLevel;
      /** 0 when the item can be removed; 1 for a caution-level app that came with the firmware. */
      int kDeletable;
      /**
       * Starts as canDelete(), so every deletable item starts selected; the check box flips it
       * while the item is not removed, and fixAvItems clears it for skipped launchers.
       */
      boolean kIsSelected;
      /**
       * Set by fixAvItems, deleteFileVirus and PackageRemovedThread; once true, the check box no
       * longer toggles selection.
       */
      boolean kIsRemoved;
      boolean kIsInstalled;
      /**
       * From apkInfo.isBuiltin(); false for AVE items and for items without APK info.
       */
      boolean kIsSystem;
      /**
       * True only for installed packages that ApkUtil recognises as launchers.
       */
      boolean kIsLauncherApk;
      boolean kIsKungfu;
      /** 0 danger, 1 caution. */
      private final int mRiskLevel;
      private Drawable mAppIcon;

      /**
       * Hashes the file at construction, so building items reads every flagged file on the calling
       * thread.
       */
      AvResultItem(MainResultFragment fragment, Context ctx, ScanResult result) {
          this.fragment = fragment;
          this.mContext = ctx;
          this.kScanResult = result;
          this.kFileInfo = result.fileInfo;
          this.kFilePath = kFileInfo.filePath;
          this.kSubLevel = kFileInfo.exLevel;
          ApkInfo apkInfo = kFileInfo.apkInfo;
          if (apkInfo != null) {
              this.kPackageName = apkInfo.packageName;
              this.kIsInstalled = apkInfo.isInstalled;
              this.kIsSystem = apkInfo.isBuiltin();
          }
          // The engines give riskClass; a result they only scored by level is judged by the level
          // bands (50-59 caution, 60-79 danger).
          if (RiskClass.isDanger(result.riskClass)) {
              this.mRiskLevel = 0;
          } else if (RiskClass.isCaution(result.riskClass) || (kFileInfo.level >= 50 && kFileInfo.level <= 59)) {
              this.mRiskLevel = 1;
          } else {
              this.mRiskLevel = 0;
          }
          // Example: a built-in app scored 55 by level with no danger class is caution, so
          // kDeletable is 1 and it starts unselected.
          this.kDeletable = (mRiskLevel == 1 && kIsSystem) ? 1 : 0;
          this.kIsLauncherApk = kIsInstalled && ApkUtil.isLauncherPackage(ctx, kPackageName);
          this.kIsKungfu = kPackageName != null && KungfuKiller.isKungfuPackage(kPackageName);
          this.kAppLabel = loadLabel(ctx);
          this.kMd5 = fileMd5(kFilePath);
          // Must follow the kDeletable assignment, which canDelete reads.
          this.kIsSelected = canDelete();
      }

      /**
       * AVE items have no package and are not installed, system or launcher items.
       */
      AvResultItem(MainResultFragment fragment, Context ctx, AveManager.AveScanResult result) {
          this.fragment = fragment;
          this.mContext = ctx;
          this.kAveScanResult = result;
          this.kFilePath = result.kFilePath;
          // What the AVE scan finds is malware in a file (an ELF or an oldboot service).
          this.kFileInfo = new FileInfo(ctx.getPackageName(), kFilePath, 2, new QvmInfo());
          // Level 70 makes the level-70 checks in fixAvItems apply to these items.
          this.kFileInfo.level = 70;
          this.kSubLevel = kFileInfo.exLevel;
          this.mRiskLevel = 0;
          this.kDeletable = 0;
          this.kAppLabel = new File(kFilePath).getName();
          this.kMd5 = fileMd5(kFilePath);
          this.kIsSelected = canDelete();
      }

      /**
       * Null for a missing path or a non-file such as a directory; a null kMd5 makes fixAvItems
       * skip its content check.
       */
      private static String fileMd5(String path) {
          if (path == null || !new File(path).isFile()) {
              return null;
          }
          return SecurityUtil.getFileMD5(path);
      }

      /** An APK file's own package info, for a file that is not installed. */
      private PackageInfo archiveInfo(PackageManager pm) {
          if (kIsInstalled || kFilePath == null || !kFilePath.toLowerCase().endsWith(".apk")) {
              return null;
          }
          try {
              PackageInfo info = pm.getPackageArchiveInfo(kFilePath, 0);
              if (info != null && info.applicationInfo != null) {
                  // getPackageArchiveInfo leaves these unset, and loadLabel and loadIcon need them
                  // to read the APK's resources.
                  info.applicationInfo.sourceDir = kFilePath;
                  info.applicationInfo.publicSourceDir = kFilePath;
                  return info;
              }
          } catch (Exception e) {
          }
          return null;
      }

      /**
       * Tries in turn the installed app name, the APK file's label, the package name and the file
       * name, and returns "" only when there is no path.
       */
      private String loadLabel(Context ctx) {
          if (kIsInstalled) {
              String name = ApkUtil.getAppName(ctx, kPackageName);
              if (!TextUtils.isEmpty(name)) {
                  return name;
              }
          }
          PackageManager pm = ctx.getPackageManager();
          PackageInfo info = archiveInfo(pm);
          if (info != null) {
              CharSequence label = info.applicationInfo.loadLabel(pm);
              if (!TextUtils.isEmpty(label)) {
                  return label.toString();
              }
          }
          if (kPackageName != null) {
              return kPackageName;
          }
          return kFilePath != null ? new File(kFilePath).getName() : "";
      }

      boolean isRemoved() {
          return kIsRemoved;
      }

      boolean canDelete() {
          return kDeletable == 0;
      }

      boolean isSystem() {
          return kIsSystem;
      }

      boolean isInstalled() {
          return kIsInstalled;
      }

      int getRiskLevel() {
          return mRiskLevel;
      }

      /** What the item's risk level means, in the user's language. */
      String getRiskLevelName() {
          return mRiskLevel == 1 ? RiskClassDescription.getCautionDesc() : RiskClassDescription.getMumaDesc();
      }

      String getAppName() {
          return kAppLabel;
      }

      /** The app's icon, the APK file's icon, or the default app icon. Loaded once. */
      Drawable getAppIcon() {
          if (mAppIcon == null) {
              if (kFileInfo != null && kFileInfo.apkInfo != null) {
                  mAppIcon = kFileInfo.apkInfo.loadIcon(mContext);
              }
              if (mAppIcon == null) {
                  PackageManager pm = mContext.getPackageManager();
                  PackageInfo info = archiveInfo(pm);
                  if (info != null) {
                      try {
                          mAppIcon = info.applicationInfo.loadIcon(pm);
                      } catch (Exception e) {
                      }
                  }
              }
              if (mAppIcon == null) {
                  mAppIcon = mContext.getResources().getDrawable(R.drawable.av_icon_other_app_default);
              }
          }
          return mAppIcon;
      }

      /** Shows what the item is: its risk and where it lies. */
      void onItemClick() {
          StringBuilder msg = new StringBuilder(getRiskLevelName());
          if (!TextUtils.isEmpty(kFilePath)) {
              msg.append("\n").append(kFilePath);
          }
          final DialogFactory df = new DialogFactory(fragment.mActivity, getAppName(), msg.toString());
          df.setTitleIcon(getAppIcon());
          df.mBtnCancel.setVisibility(View.GONE);
          df.mBtnOK.setText(fragment.mActivity.getResources().getString(R.string.dialog_app_understand));
          df.mBtnOK.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  df.dismiss();
              }
          });
          df.show();
      }
  }

  /**
   * The one-key fix: fixes every selected item off the main thread, then tells the user what is
   * left: a virus only a new ROM removes (the "shuaji" dialog), why the fix failed (the fix-failure
   * screen), or a reboot after a fix done as root; and ends the fix.
   */
  static class FixTask extends AsyncTask<Void, Void, List> {
      final MainResultFragment fragment;

      FixTask(MainResultFragment fragment) {
          this.fragment = fragment;
      }

      /**
       * Runs on the UI thread before the worker starts.
       */
      @Override
      protected void onPreExecute() {
          fragment.isEnd = false;
          fragment.fixFailed = false;
          fragment.needReboot = false;
      }

      @Override
      protected List doInBackground(Void... params) {
          return fragment.fixAllAV();
      }

      /**
       * Runs on the UI thread. At most one of the three follow-ups is shown, in the order listed,
       * and finishOneKeyFix runs after in every case.
       */
      @Override
      protected void onPostExecute(List failedList) {
          fragment.isEnd = true;
          if (fragment.haveVirus703 && fragment.isShowShuajiDialog) {
              fragment.showShuajiDialog();
          } else if (fragment.fixFailed || (failedList != null && !failedList.isEmpty())) {
              fragment.notifyFailedFix();
          } else if (fragment.needReboot) {
              fragment.askForReboot();
          }
          fragment.finishOneKeyFix();
      }
  }

  /** The counts behind the header and the fix button, recomputed by refreshResultListUi. */
  static class FixState {
      boolean isAllFixed = true;
      /** Selected items the one-key fix removes. */
      int oneKeyFixCount;
      /** Items the one-key fix can remove, selected or not. */
      int canFixCount;
      int dangerItemCount;
      int cautionItemCount;
  }

  /** Hands each removed package to a PackageRemovedThread, which marks its items removed. */
  static class PackageRemoveReceiver extends BroadcastReceiver {
      final MainResultFragment fragment;

      PackageRemoveReceiver(MainResultFragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
          // An update removes the old version only to add the new one: the package stays.
          if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
              return;
          }
          Uri data = intent.getData();
          PackageRemovedThread thread = new PackageRemovedThread(fragment);
          if (data != null && thread.appendToQueue(data.getSchemeSpecificPart())) {
              thread.start();
          }
      }
  }

  /**
   * Notes when the vendor's launcher gets installed (the system installer installs it after the launcher
   * download, when there is no root).
   */
  static class PackageAddReceiver extends BroadcastReceiver {
      final MainResultFragment fragment;

      PackageAddReceiver(MainResultFragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
          Uri data = intent.getData();
          if (data != null && "com.qihoo360.launcher".equals(data.getSchemeSpecificPart())) {
              hasInstalled360Launcher = true;
          }
      }
  }

  /**
   * Background worker that drains a queue of package names removed from the device and marks the
   * matching scan result items as removed. Names go in through appendToQueue and leave only through
   * poll in loop().
   */
  static class PackageRemovedThread extends Thread {
          final MainResultFragment fragment;
          /**
           * Raw list of package-name strings. PackageRemoveReceiver makes a new thread for each
           * broadcast and appends one name, so each queue starts with that single name.
           */
          private LinkedList mPkgNameList;
          PackageRemovedThread(MainResultFragment mainResult) {
              super();
              fragment = mainResult;
              // The field initializer has not run any assignment yet, so this check is always true
              // and the queue is always created here.
              if (mPkgNameList == null) {
                  mPkgNameList = new LinkedList();
              }
          }
          @Override
          public void run() {
              // Thread.run with no Runnable does nothing, so this call has no effect.
              super.run();
              // The outer loop repeats until a full pass finds the queue empty, so names appended
              // while checkSafeLevelInternal runs are still handled before the final message.
              while (mPkgNameList != null && mPkgNameList.size() > 0) {
                  loop();// 有可能存在多个元素在后台移除
                  fragment.checkSafeLevelInternal();
              }
              // Message 2 is posted to the UI handler only after the queue is empty, once per run of
              // the thread.
              fragment.mUiHandler.obtainMessage(2).sendToTarget();
          }
          /**
           * Returns false for a null or empty name and for a name already queued, so one package is
           * never processed twice from the same queue. The LinkedList is not synchronized, so
           * appends racing with poll in loop() are not guarded here.
           */
          final boolean appendToQueue(String pkgName) {
              boolean result = false;
              if (!TextUtils.isEmpty(pkgName)
                      && !mPkgNameList.contains(pkgName)) {
                  mPkgNameList.add(pkgName);
                  result = true;
              }
              return result;
          }
          /**
           * Searches the virus, adware, exploit and caution lists in that order for each name,
           * holding each list's lock only while scanning that list.
           */
          private void loop() {
              while (mPkgNameList.size() > 0) {
                  // Each name is taken off the queue before the search, so a name that matches no
                  // item is dropped rather than retried.
                  String pkgName = (String)mPkgNameList.poll();
                  // Once an item is marked, the later lists are skipped, so a package is marked in
                  // at most one of virus, adware or exploit. The caution list is searched only if
                  // none of those matched.
                  boolean isProcessed = false;

                  // The virus list is locked for the whole scan so builder threads cannot add to it
                  // mid-iteration.
                  synchronized (fragment.mResultBuilder.mVirusResultsBuilder) {

                      Iterator<AvResultItem> lsIteratorV = fragment.mResultBuilder.mVirusResultsBuilder
                              .iterator();

                      while (lsIteratorV.hasNext()) {
                          AvResultItem item = lsIteratorV.next();

                          // Items come from two sources: ScanResult items are matched by package
                          // name, and AveScanResult items are matched by an immunity check on their
                          // file path.
                          if (item.kScanResult != null) {
                              // apkInfo 可能为 null，跳过以免闪退
                              if (item.kScanResult.fileInfo.apkInfo == null) {
                                  continue;
                              }

                              if (pkgName
                                      .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                  // A match on a package that is not flagged as installed is left
                                  // untouched and the search continues.
                                  if (item.kIsInstalled) {
                                      item.kIsRemoved = true;
                                      String reportStr = "";
                                      // The report suffix is 1 when the package is also in
                                      // mVirusResultFromMsafe and 0 otherwise, for example
                                      // "0_/data/app/x.apk_1".
                                      if (fragment.mVirusResultFromMsafe.keySet()
                                              .contains(
                                                      item.kScanResult.fileInfo.apkInfo.packageName)) {
                                          reportStr = String.format(
                                                  "0_%s_1", item.kFilePath);
                                      } else {
                                          reportStr = String.format(
                                                  "0_%s_0", item.kFilePath);
                                      }
                                      Reporter.getInstance(fragment.mActivity)
                                              .reportSingleForQdas(
                                                      "KEY_FIX_VIRUS",
                                                      "",
                                                      reportStr);
                                      isProcessed = true;
                                      // 直接移除时更新为处理后状态
                                      if(item.kScanResult.fileInfo.apkInfo != null) {
                                          // 检测数据未安装
                                          if(!item.kScanResult.fileInfo.apkInfo.isInstalled
                                                  && ((item.kScanResult.fileInfo.filePath.toLowerCase().contains("/sdcard")) || (item.kScanResult.fileInfo.filePath.toLowerCase().contains("/storage")))) {
                                              // file on external storage, nothing to update
                                          } else {
                                              // Installed packages, and files outside paths
                                              // containing "/sdcard" or "/storage", have their state
                                              // refreshed with code 1, keyed by package name.
                                              fragment.checkVirusMsafeState(item.kPackageName, 1);
                                          }
                                      } else {
                                          fragment.checkVirusMsafeState(item.kFilePath, 1);
                                      }

                                      // Stops at the first matching item, so duplicate entries for
                                      // the same package keep their old state.
                                      break;
                                  }
                              }
                          } else if (item.kAveScanResult != null) {
                              // This branch does not use pkgName, so any item whose path already has
                              // immunity is marked on whatever removal event arrives first.
                              if (OldbootKiller.hasImmune(item.kAveScanResult.kFilePath)) {

                                  item.kIsRemoved = true;
                                  Reporter.getInstance(fragment.mActivity).reportSingleForQdas(
                                          "KEY_FIX_VIRUS",
                                          "",
                                          String.format(
                                                  "%8d_%s_0",
                                                  0,
                                                  item.kAveScanResult.kFilePath));

                                  isProcessed = true;
                                  break;
                              }
                          }
                      }

                  }

                  if (!isProcessed) {
                      synchronized (fragment.mResultBuilder.mAdwareResultsBuilder) {
                          Iterator<AvResultItem> lsIteratorA = fragment.mResultBuilder.mAdwareResultsBuilder
                                  .iterator();
                          while (lsIteratorA.hasNext()) {
                              AvResultItem item = lsIteratorA.next();

                              // Unlike the virus list, there is no null check on apkInfo here, so
                              // items in this list are expected to carry it.
                              if (item.kScanResult == null) {
                                  continue;
                              }
                              if (pkgName
                                      .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                  if (item.kIsInstalled) {
                                      item.kIsRemoved = true;
                                      String reportStr = "";
                                      if (fragment.mVirusResultFromMsafe.keySet()
                                              .contains(
                                                      item.kScanResult.fileInfo.apkInfo.packageName)) {
                                          reportStr = String.format(
                                                  "0_%s_1", item.kFilePath);
                                      } else {
                                          reportStr = String.format(
                                                  "0_%s_0", item.kFilePath);
                                      }
                                      Reporter.getInstance(fragment.mActivity)
                                              .reportSingleForQdas(
                                                      "KEY_FIX_VIRUS",
                                                      "",
                                                      reportStr);

                                      isProcessed = true;
                                      break;
                                  }
                              }
                          }
                      }
                  }

                  if (!isProcessed) {
                      synchronized (fragment.mResultBuilder.mExploitResultsBuilder) {
                          Iterator<AvResultItem> lsIteratorE = fragment.mResultBuilder.mExploitResultsBuilder
                                  .iterator();
                          while (lsIteratorE.hasNext()) {
                              AvResultItem item = lsIteratorE.next();

                              // Matched by the same rules as the adware list.
                              if (item.kScanResult == null) {
                                  continue;
                              }

                              if (pkgName
                                      .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                  if (item.kIsInstalled) {
                                      item.kIsRemoved = true;
                                      String reportStr = "";
                                      if (fragment.mVirusResultFromMsafe.keySet()
                                              .contains(
                                                      item.kScanResult.fileInfo.apkInfo.packageName)) {
                                          reportStr = String.format(
                                                  "0_%s_1", item.kFilePath);
                                      } else {
                                          reportStr = String.format(
                                                  "0_%s_0", item.kFilePath);
                                      }
                                      Reporter.getInstance(fragment.mActivity)
                                              .reportSingleForQdas(
                                                      "KEY_FIX_VIRUS",
                                                      "",
                                                      reportStr);

                                      isProcessed = true;
                                      break;
                                  }
                              }
                          }
                      }
                  }
                  if (!isProcessed) {
                      synchronized (fragment.mResultBuilder.mCautionResultsBuilder) {
                          Iterator<AvResultItem> lsIteratorC = fragment.mResultBuilder.mCautionResultsBuilder
                                  .iterator();
                          while (lsIteratorC.hasNext()) {
                              AvResultItem item = lsIteratorC.next();

                              if (item.kScanResult == null || item.kScanResult.fileInfo.apkInfo == null) {
                                  continue;
                              }

                              if (pkgName
                                      .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                  if (item.kIsInstalled) {
                                      item.kIsRemoved = true;
                                      String reportStr = "";
                                      if (fragment.mVirusResultFromMsafe.keySet()
                                              .contains(
                                                      item.kScanResult.fileInfo.apkInfo.packageName)) {
                                          reportStr = String.format(
                                                  "0_%s_1", item.kFilePath);
                                      } else {
                                          reportStr = String.format(
                                                  "0_%s_0", item.kFilePath);
                                      }
                                      // A caution match is marked and reported but does not set
                                      // isProcessed, which has no effect because this is the last
                                      // list searched.
                                      Reporter.getInstance(fragment.mActivity)
                                              .reportSingleForQdas(
                                                      "KEY_FIX_VIRUS",
                                                      "",
                                                      reportStr);
                                      break;
                                  }
                              }
                          }
                      }
                  }
              }
          }
      } // end of PackageRemovedThread

  /**
   * Holds the four result lists shown on the result screen. All mutating methods synchronize on this
   * builder, while PackageRemovedThread locks on the individual lists instead.
   */
  public final static class ResultBuilder {

      /**
       * volatile makes a newly assigned list visible to other threads; it does not guard changes
       * to a list's contents.
       */
      volatile List<AvResultItem> mVirusResultsBuilder;
      volatile List<AvResultItem> mAdwareResultsBuilder;
      volatile List<AvResultItem> mExploitResultsBuilder;
      volatile List<AvResultItem> mCautionResultsBuilder;
      /**
       * Written by the setters below.
       */
      private volatile int mScannedAppItemCount;
      private volatile int mScannedExploitItemCount;

      /**
       * Back-reference used to build items and read by itemExist.
       */
      final MainResultFragment fragment;

      public ResultBuilder(MainResultFragment mainResult) {
          super();
          this.fragment = mainResult;
      }

      /**
       * Duplicate check by file path against the virus and caution lists only. It reads the lists
       * through fragment.mResultBuilder, which assumes that field refers to this same builder.
       */
      private boolean itemExist(ScanResult result) {
          Iterator<AvResultItem> lsIteratorV = fragment.mResultBuilder.mVirusResultsBuilder
                  .iterator();
          while (lsIteratorV.hasNext()) {
              AvResultItem item = lsIteratorV.next();

              if (item.kScanResult == null) {
                  continue;
              }

              if (item.kScanResult.fileInfo.filePath
                      .equals(result.fileInfo.filePath)) {
                  return true;
              }
          }

          Iterator<AvResultItem> lsIteratorC = fragment.mResultBuilder.mCautionResultsBuilder
                  .iterator();
          while (lsIteratorC.hasNext()) {
              AvResultItem item = lsIteratorC.next();

              if (item.kScanResult == null) {
                  continue;
              }

              if (item.kScanResult.fileInfo.filePath
                      .equals(result.fileInfo.filePath)) {
                  return true;
              }
          }

          return false;
      }

      /**
       * Clears existing lists rather than replacing them, so references held elsewhere stay valid. A
       * null list is created fresh.
       */
      public synchronized void initResultBuilder() {


          if (mVirusResultsBuilder != null) {
              mVirusResultsBuilder.clear();
          } else {
              mVirusResultsBuilder = new ArrayList();
          }

          if (mAdwareResultsBuilder != null) {
              mAdwareResultsBuilder.clear();
          } else {
              mAdwareResultsBuilder = new ArrayList();
          }

          if (mExploitResultsBuilder != null) {
              mExploitResultsBuilder.clear();
          } else {
              mExploitResultsBuilder = new ArrayList();
          }

          if (mCautionResultsBuilder != null) {
              mCautionResultsBuilder.clear();
          } else {
              mCautionResultsBuilder = new ArrayList();
          }
      }

      /**
       * Items with risk level 1 go to the caution list and all others to the virus list. There is no
       * duplicate check here, unlike addVirusResults.
       */
      public synchronized ResultBuilder addVirusResultsForAve(List lScanResults, Context ctx) {
          if (mVirusResultsBuilder == null) {
              mVirusResultsBuilder = new ArrayList();
          }
          if (mCautionResultsBuilder == null) {
              mCautionResultsBuilder = new ArrayList();
          }

          if (lScanResults != null) {

              for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                  AveManager.AveScanResult result = (AveManager.AveScanResult) it.next();


                  // Logs each path and its kVid before the item is built.
                  Qlog.o(MainResultFragment.TAG, "VA=" + result.kFilePath + "|" + result.kVid);
                  // Items are built inside the synchronized method, so the MD5 hashing in the
                  // constructor runs while holding the builder's lock.
                  AvResultItem item = new AvResultItem(fragment, ctx, result);

                  // 风险等级 1 归入提示列表
                  if(item.getRiskLevel() == 1){
                      mCautionResultsBuilder.add(item);
                  } else {
                      mVirusResultsBuilder.add(item);
                  }
              }

              // Both lists are re-sorted in full after every batch, so selected items from earlier
              // batches stay at the front.
              Collections.sort(mVirusResultsBuilder, new ResultBuilder.ResultCompare(this));
              Collections.sort(mCautionResultsBuilder, new ResultBuilder.ResultCompare(this));
          }
          return this;
      }

      /**
       * Skips any ScanResult whose file path already appears in the virus or caution list, so
       * repeated scans do not add the same file twice.
       */
      public synchronized ResultBuilder addVirusResults(List lScanResults, Context ctx) {
          if (mVirusResultsBuilder == null) {
              mVirusResultsBuilder = new ArrayList();
          }
          if (mCautionResultsBuilder == null) {
              mCautionResultsBuilder = new ArrayList();
          }

          if (lScanResults != null) {

              for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                  ScanResult result = (ScanResult) it.next();
                  // itemExist sees items added earlier in this same loop, so duplicates within one
                  // batch are also dropped.
                  if (!itemExist(result)) {

                      Qlog.o(MainResultFragment.TAG, "VR=" + result.toString());
                      AvResultItem item = new AvResultItem(fragment, ctx, result);
                      if(item.getRiskLevel() == 1){
                          mCautionResultsBuilder.add(item);
                      } else {
                          mVirusResultsBuilder.add(item);
                      }
                  }
              }

              Collections.sort(mVirusResultsBuilder, new ResultBuilder.ResultCompare(this));
              Collections.sort(mCautionResultsBuilder, new ResultBuilder.ResultCompare(this));
          }
          return this;
      }

      /**
       * Appends with no sorting and no duplicate check, so calling this twice with the same results
       * lists each item twice. A null list adds nothing.
       */
      public synchronized ResultBuilder addAdwareResults(List lScanResults, Context ctx) {
          if (mAdwareResultsBuilder == null) {
              mAdwareResultsBuilder = new ArrayList();
          }

          if (lScanResults != null) {

              for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                  ScanResult result = (ScanResult) it.next();
                  Qlog.o(MainResultFragment.TAG, "AD=" + result.toString());
                  AvResultItem item = new AvResultItem(fragment, ctx, result);
                  mAdwareResultsBuilder.add(item);
              }
          }
          return this;
      }

      /**
       * Same rules as addAdwareResults: no sort and no duplicate check, and a null input only
       * ensures the list exists.
       */
      public synchronized ResultBuilder addExploitResults(List lScanResults, Context ctx) {
          if (mExploitResultsBuilder == null) {
              mExploitResultsBuilder = new ArrayList();
          }

          if (lScanResults != null) {

              for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                  ScanResult result = (ScanResult) it.next();
                  Qlog.o(MainResultFragment.TAG, "EX=" + result.toString());
                  AvResultItem item = new AvResultItem(fragment, ctx, result);
                  mExploitResultsBuilder.add(item);
              }
          }
          return this;
      }

      /**
       * Stored into mScannedExploitItemCount despite the parameter name.
       */
      public synchronized void setScannedLeakItemCount(int scannedLeakItemCount) {
          mScannedExploitItemCount = scannedLeakItemCount;
      }

      public synchronized void setScannedAppItemCount(int scannedAppItemCount) {
          mScannedAppItemCount = scannedAppItemCount;
      }


    /**
     * Orders items so that selected ones come before unselected ones. Any two items with the same
     * selection state compare equal.
     */
    static class ResultCompare implements Comparator {
        final ResultBuilder resultBuilder;
    
        ResultCompare(ResultBuilder builder) {
            resultBuilder = builder;
        }
    
        @Override
        public int compare(Object obj, Object obj1) {
            return compare((AvResultItem)obj, (AvResultItem)obj1);
        }
    
        public int compare(AvResultItem item, AvResultItem other) {
            byte order = 0;
            if (item.kIsSelected && !other.kIsSelected) {
                order = -1;
            } else if (!item.kIsSelected && other.kIsSelected) {
                order = 1;
            }
            // Collections.sort is stable, so items that compare equal keep their insertion order
            // within each group.
            return order;
        }
    }
    }

  /**
   * Flat list adapter over four result sections in fixed order: virus (1), exploit (2), adware (3),
   * caution (4). It is also the click listener for every row's content and check box.
   */
  public static class ScanResultAdapter extends BaseAdapter
    implements View.OnClickListener
  {
    /**
     * Section types; the switches in getItem, getView, clickItem and clickCheckBox use the same
     * numbers as literals.
     */
    private static final int VIEW_TYPE_ADWARE = 3;
    private static final int VIEW_TYPE_CAUTION = 4;
    private static final int VIEW_TYPE_LEAK = 2;
    private static final int VIEW_TYPE_VIRUS = 1;
    /**
     * Index within the current section, written by getItemViewType as a side effect. Read it right
     * after calling getItemViewType for the same position, before any other call overwrites it.
     */
    private int mRealPosition;
    /**
     * Last section type returned; a position past the end gets it returned again.
     */
    private int mViewType;
    /**
     * The owning fragment; every lookup reads its mResultBuilder lists afresh, while the counts
     * below stay fixed.
     */
    final MainResultFragment this$0;
    /**
     * Section sizes as captured by the constructor.
     */
    private int mAvScanResultCount = 0;
    private int mExploitScanResultCount = 0;
    private int mAdwareScanResultCount = 0;
    private int mCautionScanResultCount = 0;
    private int mTotalCount = 0;
    private final Context mContext;

    public ScanResultAdapter(MainResultFragment fragment, Context mContext)
    {
      this.this$0 = fragment;
      this.mContext = mContext;
      // Section sizes are captured once here. If the result lists change size afterwards, getCount
      // and the position mapping go stale until a new adapter is built.
      this.mAvScanResultCount = fragment.mResultBuilder.mVirusResultsBuilder == null ? 0
          : fragment.mResultBuilder.mVirusResultsBuilder.size();
      this.mExploitScanResultCount = fragment.mResultBuilder.mExploitResultsBuilder == null ? 0
          : fragment.mResultBuilder.mExploitResultsBuilder.size();
      this.mAdwareScanResultCount = fragment.mResultBuilder.mAdwareResultsBuilder == null ? 0
          : fragment.mResultBuilder.mAdwareResultsBuilder.size();
      this.mCautionScanResultCount = fragment.mResultBuilder.mCautionResultsBuilder != null
          ? fragment.mResultBuilder.mCautionResultsBuilder.size() : 0;
      this.mTotalCount = (this.mAvScanResultCount + this.mExploitScanResultCount + this.mAdwareScanResultCount + this.mCautionScanResultCount);
    }

    public int getCount()
    {
      return this.mTotalCount;
    }

    public Object getItem(int position)
    {
      // getItemViewType is called only for its side effect of setting mRealPosition, which the
      // lookups below depend on.
      int i = getItemViewType(position);
      if (1 == i)
      {
        if (this$0.mResultBuilder.mVirusResultsBuilder != null)
          return this$0.mResultBuilder.mVirusResultsBuilder.get(this.mRealPosition);
      }
      else if (2 == i)
      {
        if (this$0.mResultBuilder.mExploitResultsBuilder != null)
          return this$0.mResultBuilder.mExploitResultsBuilder.get(this.mRealPosition);
      }
      else if (3 == i)
      {
        if (this$0.mResultBuilder.mAdwareResultsBuilder != null)
          return this$0.mResultBuilder.mAdwareResultsBuilder.get(this.mRealPosition);
      }
      else if ((4 == i) && (this$0.mResultBuilder.mCautionResultsBuilder != null))
      {
        return this$0.mResultBuilder.mCautionResultsBuilder.get(this.mRealPosition);
      }
      return null;
    }

    /**
     * Looks up an item by section type and in-section index directly, without touching
     * mRealPosition. It returns null for an unknown type or an absent list.
     */
    public Object getItem(int position, int viewType)
    {
      switch (viewType)
      {
      case 1:
        if (this$0.mResultBuilder.mVirusResultsBuilder != null)
          return this$0.mResultBuilder.mVirusResultsBuilder.get(position);
        break;
      case 2:
        if (this$0.mResultBuilder.mExploitResultsBuilder != null)
          return this$0.mResultBuilder.mExploitResultsBuilder.get(position);
        break;
      case 3:
        if (this$0.mResultBuilder.mAdwareResultsBuilder != null)
          return this$0.mResultBuilder.mAdwareResultsBuilder.get(position);
        break;
      case 4:
        if (this$0.mResultBuilder.mCautionResultsBuilder != null)
          return this$0.mResultBuilder.mCautionResultsBuilder.get(position);
        break;
      default:
        break;
      }
      return null;
    }

    /**
     * Ids are the flat positions themselves.
     */
    public long getItemId(int position)
    {
      return position;
    }

    // Maps a flat list position to its section type and stores the index within that section in mRealPosition.
    public int getItemViewType(int position)
    {
      try
      {
        if (position < this.mAvScanResultCount)
        {
          this.mViewType = 1;
          return this.mViewType;
        }
        // Subtracts each earlier section's size in turn. With counts 2, 1, 3, 0, position 4 becomes
        // 2, then 1, and falls in adware at index 1.
        position -= this.mAvScanResultCount;
        if (position < this.mExploitScanResultCount)
        {
          this.mViewType = 2;
          return this.mViewType;
        }
        position -= this.mExploitScanResultCount;
        if (position < this.mAdwareScanResultCount)
        {
          this.mViewType = 3;
          return this.mViewType;
        }
        position -= this.mAdwareScanResultCount;
        if (position < this.mCautionScanResultCount)
        {
          this.mViewType = 4;
          return this.mViewType;
        }
      }
      finally
      {
        // Runs on every return path, so mRealPosition always holds the position left after the last
        // subtraction. For a position at or past the total, the previous mViewType is returned and
        // mRealPosition is out of range for it.
        this.mRealPosition = position;
      }
      return this.mViewType;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Also sets mRealPosition, which both setTypePosition and the lookups below use.
      int viewType = getItemViewType(position);
      View itemView;
      ScanResultAdapter.ViewHolder holder;
      if (convertView == null)
      {
        itemView = new MainScanResultItemLayout(this.mContext);
        holder = new ScanResultAdapter.ViewHolder(this);
        holder.initView((MainScanResultItemLayout)itemView);
        itemView.setTag(holder);
      }
      else
      {
        holder = (ScanResultAdapter.ViewHolder)convertView.getTag();
        itemView = convertView;
      }
      // The holder records the type and in-section index, so a click resolves the right item even
      // after the row view is recycled.
      holder.setTypePosition(viewType, this.mRealPosition);
      MainScanResultItemLayout layout = (MainScanResultItemLayout)itemView;
      // Both click targets carry the same holder, which lets onClick recover the row from the
      // clicked view alone.
      layout.mContentLayout.setTag(holder);
      layout.mRightCheckBoxIconView.setTag(holder);
      layout.mContentLayout.setOnClickListener(this);
      layout.mRightCheckBoxIconView.setOnClickListener(this);
      // Hides the root tip and resets the click type to 0 before filling the row, so a recycled
      // row does not keep the previous item's state; updateViewForVirus sets them again where
      // needed.
      layout.showRootTipView(false);
      ((ScanResultAdapter.ViewHolder)layout.mRightCheckBoxIconView.getTag()).kClickType = 0;
      // Only virus and caution rows get their content filled in. Exploit and adware rows keep
      // whatever a recycled view last showed.
      switch (viewType)
      {
      case 1:
        updateViewForVirus((AvResultItem)getItem(this.mRealPosition, viewType), holder);
        break;
      case 4:
        updateViewForVirus((AvResultItem)getItem(this.mRealPosition, viewType), holder);
        break;
      default:
        break;
      }
      return itemView;
    }

    public void onClick(View view)
    {
      ScanResultAdapter.ViewHolder viewHolder = (ScanResultAdapter.ViewHolder)view.getTag();
      // The content area counts as a row click. The check box icon toggles selection unless its
      // click mode is 1.
      if ((view instanceof RelativeLayout))
      {
        clickItem(viewHolder);
      }
      else if ((view instanceof ImageView))
      {
        if (viewHolder.kClickType == 1)
          clickItem(viewHolder);
        else
          clickCheckBox(viewHolder);
      }
    }

    private void clickItem(ScanResultAdapter.ViewHolder viewHolder)
    {
      switch (viewHolder.kType)
      {
      case 1:
        {
          // Only virus and caution items respond to a row click. For other types the click does
          // nothing.
          AvResultItem item = (AvResultItem)this$0.mResultBuilder.mVirusResultsBuilder.get(viewHolder.kPosition);
          if (item != null)
            item.onItemClick();
          break;
        }
      case 4:
        {
          AvResultItem item = (AvResultItem)this$0.mResultBuilder.mCautionResultsBuilder.get(viewHolder.kPosition);
          if (item != null)
            item.onItemClick();
          break;
        }
      default:
        break;
      }
    }

    private void clickCheckBox(ScanResultAdapter.ViewHolder viewHolder)
    {
      // kPosition indexes the section list directly, as recorded by the last getView for this row.
      switch (viewHolder.kType)
      {
      case 1:
        {
          AvResultItem item = (AvResultItem)this$0.mResultBuilder.mVirusResultsBuilder.get(viewHolder.kPosition);
          if (!item.isRemoved())
            item.kIsSelected = !item.kIsSelected;
          break;
        }
      case 2:
        {
          AvResultItem item = (AvResultItem)this$0.mResultBuilder.mExploitResultsBuilder.get(viewHolder.kPosition);
          if (!item.isRemoved())
            item.kIsSelected = !item.kIsSelected;
          break;
        }
      case 3:
        {
          AvResultItem item = (AvResultItem)this$0.mResultBuilder.mAdwareResultsBuilder.get(viewHolder.kPosition);
          if (!item.isRemoved())
            item.kIsSelected = !item.kIsSelected;
          break;
        }
      case 4:
        {
          AvResultItem item = (AvResultItem)this$0.mResultBuilder.mCautionResultsBuilder.get(viewHolder.kPosition);
          if (!item.isRemoved())
            item.kIsSelected = !item.kIsSelected;
          break;
        }
      default:
        break;
      }
      // The list is refreshed after every check-box click, even when the item was already removed
      // and its selection did not change.
      this$0.refreshResultListUi();
    }

    private void updateViewForVirus(AvResultItem item, ScanResultAdapter.ViewHolder holder)
    {
      // A null item leaves the row as it was.
      if (item == null)
        return;
      // Sets the icon and name; the other two fields are passed as null.
      holder.kRootView.setAttribute(item.getAppIcon(), item.getAppName(), null, null);
      // Removed items show a fixed status and check state 3 and skip the risk summary entirely.
      if (item.isRemoved())
      {
        holder.kRootView.setSummary(item.kIsInstalled ? this.mContext.getString(R.string.av_malware_state_uninstalled)
            : this.mContext.getString(R.string.av_malware_state_cleared));
        holder.kRootView.setSummaryLeftIcon(this.mContext.getResources().getDrawable(R.drawable.av_main_security_level_safe));
        holder.kRootView.setSummaryTextColor(this.mContext.getResources().getColor(R.color.av_textcolor_green));
        holder.kRootView.setChecked(3);
        holder.kRootView.showRootTipView(false);
        return;
      }
      boolean canDelete = item.canDelete();
      StringBuffer buffer = new StringBuffer();
      // Installed system apps get the system-app prefix, installed user apps none, and files that
      // are not installed get the SD-card prefix.
      if (item.isInstalled())
      {
        if (item.isSystem())
          buffer.append(this.mContext.getResources().getString(R.string.av_malware_system_app));
      }
      else
      {
        buffer.append(this.mContext.getResources().getString(R.string.av_malware_at_sdcard));
      }
      int iconId;
      int color;
      // Risk level 0 uses one icon, color and text set. Any other level uses the second set, with
      // wording that depends on canDelete.
      if (item.getRiskLevel() == 0)
      {
        iconId = R.drawable.av_main_security_level_danger;
        if (item.isInstalled())
          buffer.append(this.mContext.getResources().getString(R.string.av_malware_risk_danger_advise, item.getRiskLevelName()));
        else
          buffer.append(this.mContext.getResources().getString(R.string.av_malware_risk_danger_advise_sdcard, item.getRiskLevelName()));
        color = this.mContext.getResources().getColor(R.color.av_main_result_red_0);
      }
      else
      {
        iconId = R.drawable.av_main_security_level_caution;
        if (!canDelete)
          buffer.append(this.mContext.getResources().getString(R.string.av_malware_risk_firmware_advise, item.getRiskLevelName()));
        else
          buffer.append(this.mContext.getResources().getString(R.string.av_malware_risk_caution_advise, item.getRiskLevelName()));
        color = this.mContext.getResources().getColor(R.color.av_main_result_yellow_1);
      }
      holder.kRootView.setSummary(buffer.toString());
      holder.kRootView.setSummaryTextColor(color);
      holder.kRootView.setSummaryLeftIcon(this.mContext.getResources().getDrawable(iconId));
      // The root tip is shown only for deletable system items.
      if (!canDelete)
        holder.kRootView.showRootTipView(false);
      else if (item.isSystem())
        holder.kRootView.showRootTipView(true);
      else
        holder.kRootView.showRootTipView(false);
      // Items that cannot be deleted and system items get check state 4 and click mode 1, so tapping
      // their check box opens the item instead of toggling its selection.
      if (!canDelete)
      {
        holder.kRootView.setChecked(4);
        ((ScanResultAdapter.ViewHolder)holder.kRootView.mRightCheckBoxIconView.getTag()).kClickType = 1;
      }
      else if (item.isSystem())
      {
        holder.kRootView.setChecked(4);
        ((ScanResultAdapter.ViewHolder)holder.kRootView.mRightCheckBoxIconView.getTag()).kClickType = 1;
      }
      else if (item.kIsSelected)
      {
        holder.kRootView.setChecked(1);
      }
      else if (!item.kIsSelected)
      {
        holder.kRootView.setChecked(2);
      }
    }

    /**
     * Per-row holder that records which list section and position a row shows, plus how a click on it
     * should be handled.
     */
    static class ViewHolder {
        /**
         * CHECKBOX makes the check-box click toggle selection; DISPATCH sends it to clickItem
         * instead.
         */
        public static final int CLICK_TYPE_CHECKBOX = 0;
        public static final int CLICK_TYPE_DISPATCH = 1;
        /**
         * Set once by initView when the row view is created.
         */
        MainScanResultItemLayout kRootView;
        final ScanResultAdapter adapter;
        public int kType;
        public int kPosition;
        /**
         * Holds CLICK_TYPE_CHECKBOX (0) or CLICK_TYPE_DISPATCH (1).
         */
        public int kClickType;
    
        ViewHolder(ScanResultAdapter scanResultAdapter) {
            adapter = scanResultAdapter;
            // Starts as type 1, position 0 and the checkbox click type until setTypePosition or a
            // click handler changes them.
            kType = 1;
            kPosition = 0;
            kClickType = 0;
        }
    
        void initView(MainScanResultItemLayout rootView) {
            kRootView = rootView;
        }
    
        void setTypePosition(int type, int position) {
            kType = type;
            kPosition = position;
        }
    
    }
    }

  /**
   * Runs UI actions on the handler's thread for the owning fragment, keyed by message.what.
   */
  final static class UiHandler extends Handler
  {
    /**
     * Owning fragment; the messages read and change its dialog, adapter and flags.
     */
    final MainResultFragment this$0;

    UiHandler(MainResultFragment fragment)
    {
      this.this$0 = fragment;
    }

    public void handleMessage(Message message)
    {
      // The what values 0, 1, 2, 4 and 5 are the MSG_UI_* codes of the same values; any other
      // value is ignored.
      switch (message.what)
      {
      case 0:
        // One loading dialog is created lazily and reused for both progress messages.
        if (this$0.mFixingDialog == null)
        {
          this$0.mFixingDialog = new LoadingDialog(this$0.mActivity);
          this$0.mFixingDialog.setTitleBarVisible(false);
        }
        this$0.mFixingDialog.setMsg(this$0.mActivity.getResources().getString(R.string.av_malware_leak_fixing));
        // Skips show() while the activity is finishing and avoids showing the dialog twice.
        if ((!this$0.mFixingDialog.isShowing()) && (!this$0.mActivity.isFinishing()))
          this$0.mFixingDialog.show();
        break;
      case 1:
        {
          AvResultItem avResultItem = (AvResultItem)message.obj;
          // A null item leaves the dialog as it is.
          if (avResultItem != null)
          {
            if (this$0.mFixingDialog == null)
            {
              this$0.mFixingDialog = new LoadingDialog(this$0.mActivity);
              this$0.mFixingDialog.setTitleBarVisible(false);
            }
            this$0.mFixingDialog.setMsg(this$0.mActivity.getResources().getString(R.string.uninstall_label) + avResultItem.getAppName());
            if ((!this$0.mFixingDialog.isShowing()) && (!this$0.mActivity.isFinishing()))
              this$0.mFixingDialog.show();
          }
          break;
        }
      case 2:
        this$0.mAllScanResultAdapter.notifyDataSetChanged();
        // The share dialog is queued only when nothing is still selected, no reboot is pending and
        // isEnd is set. The queued message is handled after this refresh.
        if ((!this$0.checkSelection()) && (!this$0.needReboot) && (this$0.isEnd))
          this$0.mUiHandler.obtainMessage(5).sendToTarget();
        this$0.refreshResultListUi();
        break;
      case 4:
        // obj must be the toast text as a String.
        UIUtils.showToast(this$0.mActivity, (String)message.obj, 1);
        break;
      case 5:
        new ShareDialog(this$0.mActivity).ShowEx();
        // Clears the "share_weixin" preference each time the share dialog is shown.
        DefaultSharedPrefWrapper.getInstance().setBoolean("share_weixin", false);
        break;
      default:
        break;
      }
    }
  }
}
