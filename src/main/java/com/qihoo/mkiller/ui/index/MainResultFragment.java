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
import com.qihoo.mkiller.engine.AveManager.AveScanResult;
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
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainResultFragment extends MainActivity.BaseFragment implements View.OnClickListener
{
	public static final String SYS_VIRUS_LOG = "sysvir.log";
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
	public static final int SAFE_LEVEL_SAFE = 0;
	public static final int SAFE_LEVEL_CAUTIOUS = 1;
	public static final int SAFE_LEVEL_DANGER = 2;
	public static final int MSG_START_DEVICE_ADMIN_SETTING = 101;
	MainActivity mActivity;
	ScanResultAdapter mAllScanResultAdapter;

	static boolean hasInstalled360Launcher = false;
	private BottomBar mFinishedBtn;
	private View mFragmentViewContainer;
	private CommonServiceTips mCommonTips;
	private ListView mAllScanResultListView;
	private MainUpLayout mMainUpLayout;
	private PackageRemoveReceiver mPackageRemoveReceiver;
	private PackageAddReceiver mPackageAddReceiver;
	ResultBuilder mResultBuilder;
	private boolean bForceReboot = false;
	private int launcherToastTimes = 0;
	private int sdcardToastTimes = 0;
	private Update mUpdate = null;
	HashMap<String, Integer> mVirusResultFromMsafe = new HashMap<String, Integer>();

	private int mCurSafeLevel;
	HashMap mVirusCleanState = null;
	private FixTask mFixTask;
	private final Object mWaitLock = new Object();
	private final FixState mFixState = new FixState();
	boolean needReboot = false;
	boolean fixFailed = false;
	private HashSet<String> mDevicePkgs = new HashSet<String>();
	private ArrayList<String> mMalLauncherList = new ArrayList<String>();
	Handler mUiHandler;
	private static final int LAUNCHER_NONE = 0;
	private static final int LAUNCHER_NOT = 1;
	private static final int LAUNCHER_CRITICAL = 2;
	private static final int LAUNCHER_DELETE = 3;
	private static final int LAUNCHER_CRITICAL_USER = 4;
	private static final int MAX_TOAST = 2;
	LoadingDialog mFixingDialog;
	boolean isEnd;

	boolean isShowShuajiDialog;
	boolean haveVirus703;

	public MainResultFragment() {
		mCurSafeLevel = SAFE_LEVEL_SAFE;
		mUiHandler = new UiHandler(this);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		mMainUpLayout.updateUIForInit(true, R.drawable.icon_result_shield_warning, 0, true, mActivity.getString(R.string.result_title_left), false, "", null);
		mMainUpLayout.mTitleBar.mRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupEnv();
	}

	private void setupEnv() {
		mAllScanResultAdapter = new ScanResultAdapter(this, mActivity);
		mAllScanResultListView.setAdapter(mAllScanResultAdapter);
		mPackageRemoveReceiver = new PackageRemoveReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		mActivity.registerReceiver(mPackageRemoveReceiver, filter);
		mPackageAddReceiver = new PackageAddReceiver(this);
		IntentFilter filterAdd = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filterAdd.addDataScheme("package");
		mActivity.registerReceiver(mPackageAddReceiver, filterAdd);
	}

	@Override
	public void onPause() {
		saveLastScanResult(mResultBuilder);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		WilcoRuntime.getInst().suicide();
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
		checkSafeLevelInternal();
		refreshResultListUi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_green:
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
		saveLastScanResult(mResultBuilder);
		MainFragment mainFragment = new MainFragment();
		mainFragment.setActivityOrigin(1);
		mActivity.setFutureFragment(null);
		mActivity.replaceActiveFragment(mainFragment, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

	public ResultBuilder getResultBuilder() {
		if (mResultBuilder == null) {
			mResultBuilder = new ResultBuilder(this);
		}
		return mResultBuilder;
	}

	protected void initVirusCleanState(String filepath)
	{
		if (filepath.startsWith("/system/") && filepath.startsWith("/data/"))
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
			Integer state = (Integer) mVirusCleanState.get(filepath);
			if (mVirusCleanState.containsKey(filepath))
			{
				mVirusCleanState.put(filepath, state + 1);
			}
			else
			{
				mVirusCleanState.put(filepath, 1);
			}
			FileHelper.writeObjToFile(mInnerDirPath, mVirusCleanState);
		}

	}
	protected void updateVirusCleanState(String filepath, Integer state)
	{
		if (null != mVirusCleanState && mVirusCleanState.containsKey(filepath) && state == 0)
		{
			String mInnerDirPath = mActivity.getFilesDir() + "/" + SYS_VIRUS_LOG;
			mVirusCleanState.remove(filepath);
			FileHelper.writeObjToFile(mInnerDirPath, mVirusCleanState);
		}
	}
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
		rd.totalLeakFixedCount += rd.lastLeakFixedCount;
		rd.totalCautiousMalwareFixedCount += rd.lastCautiousMalwareFixedCount;
		rd.totalDangerMalwareFixedCount += rd.lastDangerMalwareFixedCount;
		rd.lastAllScanedLeakCount = rd.lastLeakFixedCount + rd.lastLeakUnFixedCount;
		if (mResultBuilder.mVirusResultsBuilder != null) {
			rd.lastTotalScanedAppCount = mResultBuilder.mVirusResultsBuilder.size();
		}
		rd.persist();
	}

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

	private void refreshMalwareFixState() {
		refreshAvState(mResultBuilder.mVirusResultsBuilder);
		refreshAvState(mResultBuilder.mCautionResultsBuilder);
	}

	private void refreshLeakFixState() {

	}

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
		initVirusResultFromMsafe();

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

	final void startOneKeyFix() {
		if (mFixState.oneKeyFixCount == 0) {
			Toast.makeText(mActivity, R.string.no_result_for_fix, Toast.LENGTH_SHORT).show();
		} else if (mFixTask == null) {
			mFixTask = new FixTask(this);
			mFixTask.execute();
		}
	}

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

	final void checkVirusMsafeState(String pkgName, Integer fixResultState) {
		if (pkgName != null && fixResultState != null) {
			synchronized (this) {
				if (mVirusResultFromMsafe.containsKey(pkgName.toLowerCase()) && mVirusResultFromMsafe.get(pkgName.toLowerCase()) != -2) {
					mVirusResultFromMsafe.put(pkgName, -2);
					Intent msafeIntent = new Intent("com.qihoo360.action.mkiller.BROADCAST");
					msafeIntent.putExtra("pkgName", pkgName);
					msafeIntent.putExtra("res", fixResultState + "");
					mActivity.sendBroadcast(msafeIntent, "com.qihoo360.permission.mkiller.ASSIST_MSAFE");
					Qlog.t(TAG, "sendBroadcast ok pkgName=" + pkgName + " result=" + fixResultState);
				}
			}

			if (fixResultState == 1) {
				checkMsafeVirusAfterScan();
			}
		}
	}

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
			newKeys = newKeys.substring(0, newKeys.length() - 1);
		}

		GlobalPref.getInst().setMsafeAssistPackageNames(newKeys);
	}

	private List fixAvItems() {
		bForceReboot = false;
		List<String> failedList = new ArrayList<String>();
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

		haveVirus703 = false;
		for (AvResultItem avi : allVirusAndCautionResult) {
			ScanResult avScanResultItem = null;
			AveScanResult aveScanResultItem = null;

			try {
				if (avi.kScanResult != null) {
					avScanResultItem = avi.kScanResult;
				}
				if (avi.kAveScanResult != null) {
					aveScanResultItem = avi.kAveScanResult;
				}

			} catch (Exception e) {

			}

			if (avi.kIsSelected && avi.kDeletable == 0 && !avi.isRemoved()) {
				mUiHandler.obtainMessage(MSG_UI_PROGRESS_REMOVAL_MALWARE, avi).sendToTarget();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (avi.kIsSelected && avi.kIsLauncherApk) {
					int check = checkLauncherApk();
					if (check == LAUNCHER_CRITICAL || check == LAUNCHER_CRITICAL_USER) {
						if (DynRootManager.get().isRootServiceRunning() || WilcoRuntime.getInst().checkRoot()) {
							if (!ApkUtil.existApp(mActivity, "com.qihoo360.launcher")) {
								Qlog.w(TAG, "ignore this launcher(" + avi.kAppLabel + "=" + avi.kPackageName + ") s=" + check + " p=" + avi.kFilePath);
								avi.kIsSelected = false;
								if (launcherToastTimes < MAX_TOAST) {
									launcherToastTimes++;
									mUiHandler.obtainMessage(MSG_UI_SHOW_TOAST, mActivity.getString(2131231113)).sendToTarget();
								}
								continue;
							}
						} else if (!ApkUtil.isSystemApk(mActivity, avi.kPackageName) && !ApkUtil.existApp(mActivity, "com.qihoo360.launcher")) {
							Qlog.w(TAG, "ignore this launcher(" + avi.kAppLabel + "=" + avi.kPackageName + ") s=" + check + " p=" + avi.kFilePath);
							avi.kIsSelected = false;
							mUiHandler.obtainMessage(MSG_UI_SHOW_TOAST, mActivity.getString(2131231113)).sendToTarget();
							continue;
						}
					}
				}
				String currentFilePath = null;
				String packageName = null;

				if (avScanResultItem != null) {
					currentFilePath = avScanResultItem.fileInfo.filePath;
					if (avScanResultItem.fileInfo.apkInfo != null) {
						packageName = avScanResultItem.fileInfo.apkInfo.packageName;
					}
				}

				else if (aveScanResultItem != null) {
					currentFilePath = aveScanResultItem.kFilePath;
				}

				initVirusCleanState(currentFilePath);
				boolean isVirusApk = avScanResultItem.fileInfo.apkInfo != null;
				int res = -1;

				if (!isVirusApk && currentFilePath != null && currentFilePath.contains("/data/") && Shell.checkSuAndRoot()) {
					try {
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

				boolean isRootEnv = WilcoRuntime.getInst().checkRoot();
				String suPath = Shell.findSuShellBin();
				if (suPath == null) {
				}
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

				if (currentFilePath.startsWith("/sbin")) {
					RootProxy.exec("mount -w -o remount /", "5");
					RootProxy.exec("chmod -R 777 /sbin", "5");
					if (new File("/sbin/").canRead()) {
						if (new File(currentFilePath).exists()) {
							if (Utils.checkWifiAvailable(mActivity)) {
								HashSet<ScanResult> result = QvsManager.scanPath(currentFilePath, false);
								if (!result.isEmpty()) {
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
				boolean isDeviceAdmin = (avScanResultItem != null) && (avScanResultItem.fileInfo != null) && (avScanResultItem.fileInfo.apkInfo != null) && (DeviceAdminUtil.isActiveDeviceAdmin(mActivity, avScanResultItem.fileInfo.apkInfo.packageName));
				if (isDeviceAdmin) {
					DeviceAdminUtil.clearPasswordAndUnlock();
					RootProxy.exec("rm /data/system/password.key", "5");
				}
				if (currentFilePath.startsWith("/system")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("path", currentFilePath);
					map.put("md5", Utils.getFileMD5(currentFilePath));
					QHStatAgent.onEvent(App.getAppCtx(), "system_virus", map);
				}
				if (currentFilePath.startsWith("/sbin")) {
					res = WilcoRuntime.getInst().fixboot(
							currentFilePath.substring(1));
				} else {
					boolean isOk = true;
					if (avi.kMd5 != null) {
						if (!avi.kMd5.equals(SecurityUtil
								.getFileMD5(avi.kFilePath))) {
							isOk = false;
						}
					}
					if (isOk) {
						long flag = 0L;
						if (needForceFsRemove(currentFilePath)) {
							flag |= 1;
						}
						Qlog.d(TAG, "F:" + currentFilePath + ":"
								+ flag);
						if (packageName != null) {
							RootProxy.exec("pm uninstall " + packageName,
									"5");
							SystemClock.sleep(1000);
						}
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
					updateVirusCleanState(currentFilePath, res);
					if (avi.kScanResult.fileInfo.apkInfo != null) {
						if (avi.kScanResult.fileInfo.apkInfo.isInstalled
								|| (!avi.kScanResult.fileInfo.filePath.toLowerCase().contains("/sdcard"))
								|| avi.kScanResult.fileInfo.filePath.toLowerCase().contains("/storage")) {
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
				if (res == 0 && !currentFilePath.toLowerCase().endsWith(".apk")) {
					avi.kIsRemoved = true;
					Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "", String.format("%8d_%s_%d", res, currentFilePath, 0));
				} else {
					fixFailed = true;
					avi.kIsRemoved = false;
					bForceReboot = false;
					if (avi.kSubLevel != 4 && !(avi.kFileInfo.level == 70 && avi.kSubLevel == 3)) {
						File virus = new File(currentFilePath);
						if (virus.exists() && virus.canWrite()) {
							virus.delete();
						}
						if (!virus.exists() || virus.length() == 0) {
							avi.kIsRemoved = true;
							Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "",
									(avScanResultItem.fileInfo.apkInfo != null && mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo.packageName)) ? String.format("0_%s_1", currentFilePath) : String.format("0_%s_0", currentFilePath));
							fixFailed = false;
							res = 0;
						} else {
							WilcoRuntime.getInst().rmFileEx(currentFilePath);
							if (virus.exists()) {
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
				if (res != 0) {
					Qlog.v(TAG, "[E] !!!!! fix failed with root : " + currentFilePath);
					failedList.add(currentFilePath + "|" + "has_root");
				}
				if (res == 0 && WilcoRuntime.getInst().checkRoot()) {
					needReboot = true;
				}
			}
		}
		if (bForceReboot) {
			WilcoRuntime.getInst().reboot("cleanVirus");
		}
		if (fixFailed) {
		}
		isShowShuajiDialog = true;
		for (AvResultItem avi : allVirusAndCautionResult) {
			if (avi.kIsSelected && avi.kDeletable == 0 && !avi.isRemoved() && !(avi.kFileInfo.level == 70 && avi.kSubLevel == 3)) {
				isShowShuajiDialog = false;
			} else {
				if (avi.kFileInfo.level == 70 && avi.kSubLevel == 3) {
					fixFailed = false;
				}
			}
		}
		WilcoRuntime.getInst().checkSystem();

		return failedList;
	}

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

	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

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

	final List fixAllAV() {
		return fixAvItems();
	}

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
			Reporter.getInstance(mActivity).reportSingleForQdas("KEY_FIX_VIRUS", "", mVirusResultFromMsafe.keySet().contains(avScanResultItem.fileInfo.apkInfo.packageName) ? String.format(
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
}
