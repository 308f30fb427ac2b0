/*
 * Runs the main screen of an on-device malware scan as three chained stages that share one
 * progress bar and one set of result lists. Pressing the start button calls startScan, which posts
 * code 0 to UiHandler. Code 0 resets all results and starts ScanProgressTask. That task checks the
 * files of running processes and kills the processes whose file scans at level 70. When it
 * finishes it posts 15, which starts ScanElfTask. ScanElfTask waits for isEngineOnReady, gathers
 * the boot-kit results, and hands off to the worker thread. App results come back as code 9, and
 * code 10 then shows either the safe panel or the result fragment. The static mCurrentStatus (100
 * idle, 102 scanning, 103 cancelling), mUiHandler and mActivity tie the fragment, its static
 * nested tasks and its handlers together.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.AppRunTime;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.AccessHelperService;
import com.qihoo.mkiller.engine.FileScanner;
import com.qihoo.mkiller.engine.ResultRecorder;
import com.qihoo.mkiller.statistic.Recorder;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.systemupdate.SystemUpdateProxy;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.mkiller.ui.index.widget.UpLayoutColorBgView;
import com.qihoo.mkiller.ui.widget.BottomBar;
import com.qihoo.mkiller.ui.widget.CommonServiceTips;
import com.qihoo.mkiller.ui.widget.PopMenuWindow;
import com.qihoo.mkiller.update.UpdateDialogHandler;
import com.qihoo.mkiller.update.UpdateNodeShowGrantPermission;
import com.qihoo.mkiller.util.DeviceAdminUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.ServiceUtil;
import com.qihoo.mkiller.util.Shell;
import com.qihoo.mkiller.util.SysUtil;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.mkiller.vpn.vpnserv;
import com.qihoo.mkiller.wilco.WilcoRuntime;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.security.services.DeepScanFactory;
import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Message;
import com.qihoo.mkiller.engine.AveManager;
import com.qihoo.mkiller.engine.OldbootKiller;
import com.qihoo.mkiller.engine.QvsManager;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.statistic.StatUtils;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.QNativeHelper;
import com.qihoo.mkiller.util.SafeAsyncTask;
import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanProgress;
import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance overwrites the static mActivity, mUiHandler and mIsFastStart, so the most recently
 * created or attached fragment owns them.
 */
public class MainFragment extends MainActivity.BaseFragment implements android.view.View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_SCAN = false;
    public static final int ORIGIN_RESULTFRAGMENT = 1;
    public static final int ORIGIN_STARTACTIVITY = 0;
    /**
     * Set by whichever constructor ran last. When it is true, onCreateView shows a delayed "start
     * now?" prompt and skips the update-dialog setup.
     */
    private static boolean mIsFastStart=false;
    private static boolean mIsFristStart=true;
    private static long lastTime = SystemClock.currentThreadTimeMillis();
    /**
     * Built together with mUpdateDialog in onCreateView on a normal start, and only while
     * mUpdateDialog is still null.
     */
    public static UpdateDialogHandler mUpdateDialogHandler=null;
    public static boolean mNeedScanConbb=true;
    /**
     * Set to true when the update entry of the popup menu is chosen.
     */
    public static boolean isUpdateBtn=false;
    public static boolean KILL_PROGRESS=true;
    /**
     * Created in init(View) on the thread that inflates the view, so every message posted to it by
     * the background tasks and the binder callbacks is handled on the main thread.
     */
    public static Handler mUiHandler=null;

    static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Stored as a static in onAttach so the static nested tasks and handlers can reach resources
     * and start activities.
     */
    public static MainActivity mActivity;
    /**
     * Created lazily by the menu key or the title button, and cleared in onDestroy.
     */
    public static PopMenuWindow mPopMenuWindow = null;
    CommonServiceTips mCommonTips;
    DialogFactory mConfirmDialog = null;
    DialogFactory mExitAppDialog = null;
    int mErrorResultCount;
    /**
     * Holds exactly three inner lists (indices 0 to 2), created in init(View). All three are
     * cleared at every scan start.
     */
    List mFinishParamResults;
    int mFinishResultCount;
    MainUpLayout mMainUpLayout;
    /**
     * The adware, exploit and virus lists are filled during a scan and cleared by UiHandler code
     * 0. Their sizes pick the status icons and decide how the final result is shown.
     */
    List mScanAdwareResults;
    List mScanExploitResults;
    List mScanVirusResults;
    /**
     * Boot-kit and ELF hits, filled by ScanElfTask and cleared both in its onPreExecute and at
     * scan start.
     */
    ArrayList mAveScanResults;
    /**
     * Started once, lazily, by prepareWorkerThreadLocked. Its looper drives mWorkHandler.
     */
    HandlerThread mHandlerThread;
    /**
     * Overall progress from 0 to 100. It is the sum of each stage's scaled progress, as
     * accumulated by generateProgress.
     */
    int mCurProgress;
    private BottomBar mFinishedBtn;
    private int activityOrigin = ORIGIN_STARTACTIVITY;
    /**
     * The last scaled value reached by each of the three stages, indexed like PROGRESS_MAX. It
     * stops a stage from going backwards.
     */
    private int[] mLastProgressArray = new int[3];
    /**
     * Created on the main thread during the fast start, so the Runnable that the sleeper thread
     * posts to it runs on the main thread.
     */
    Handler handler = null;
    
    ImageView img_AdwareStatus;
    ImageView img_ExploitStatus;
    ImageView img_VirusStatus;
    
    public DialogFactory mUpdateDialog = null;
    
    ScanElfTask mElfScanTask;
    ScanProgressTask mProgressScanTask;
    MainResultFragment.ResultBuilder mResultBuilder;
    MainResultFragment mResultFragment;
    

    private ScrollView mScanItemListView;
    private int fakePercent;
    private List mHandFilelist;
    private FrameLayout renewable_framelayout_btn2;
    private Thread rootThread;
    /**
     * Count of scanned items. Engine progress increments it by 1 for each result with state 127,
     * and code 9 adds the count carried in arg1.
     */
    int scanCount;
    Timer timer;
    /**
     * Read and cleared on a separate thread in cleanScanWork before unbinding connection.
     */
    boolean mHasBindService = false;
    IDeepScan deepScan = null;
    /**
     * Stops registerCallBack from registering callback twice, and stops unRegisterCallBack from
     * unregistering a callback that was never registered.
     */
    private boolean isRegisterCallback = false;
    AntivirusConn connection = new AntivirusConn();
    DialogFactory mInstallNotice = null;
    /**
     * Set in onServiceConnected and used to link and unlink the engine-death recipient.
     */
    IBinder mServiceBinder = null;
    private IBinder.DeathRecipient recipient = new EngineDeathRecipient();
    /**
     * The engine callback. ScanElfTask also uses it as the monitor it waits on until the engine is
     * ready.
     */
    IScanCallback callback = new ScanCallback(this);
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
        }
    };
    DialogFactory grantPermission = null;
    /**
     * The permissions that checkSelfPermission tests and that showAllGrantPermission requests with
     * request code 0.
     */
    String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    public MainFragment() {
        // Clears the static fast-start flag, because a value set by an earlier instance would
        // otherwise carry over.
        mIsFastStart=false;
    }

    public MainFragment(boolean isFastStart) {
        mIsFastStart=isFastStart;
    }
    
    private void init(){
    	if(DefaultSharedPrefWrapper.get().getBoolean("app_start_up", false)
    			&& android.os.Build.VERSION.SDK_INT >= 14){
        }
    }
    
    final void startCheckUpdate(){
    }
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity; any other activity throws
        // ClassCastException here.
        mActivity = ((MainActivity) activity);
        mActivity.setBackButtonVisible(false);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == 201){
    		startCheckUpdate();
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Consuming every touch on the root view keeps touches from passing through to whatever
		// lies beneath this fragment.
		View v = inflater.inflate(R.layout.activity_main2, container, false);
        v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        // Views and mUiHandler must exist before any message can be handled. The first send also
        // creates the worker thread. Worker code 0 is separate from UiHandler code 0.
        init(v);
        sendMessageToWorkHandler(MSG_INIT_ENGINE, 0, 0, null);
		Intent intent  =mActivity.getIntent();

        // A plain thread sleeps 1200 ms and then posts to handler. Because handler was created
        // here on the main thread, the dialog is built on the main thread. Its OK button starts
        // the scan.
        if (mIsFastStart) {
            handler = new Handler();
            new Thread(){
            	public void run(){
            		try {
						Thread.sleep(1200);
					} catch (InterruptedException e) {
					}
            		handler.post(new Runnable() {
						@Override
						public void run() {
							final DialogFactory dialog = new DialogFactory(mActivity,
					    			R.string.fast_start_tips,
					                R.string.fast_start_check);
					    	dialog.mBtnCancel.setText(R.string.btn_cancel);
					    	dialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
					    	dialog.mBtnOK.setText(R.string.btn_ok);
					    	dialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startScan();
									dialog.cancel();
								}
							});
					    	dialog.setVerShow();
					    	dialog.show();
						}
            		});
            	}
            }.start();
        }
        
        // This flag is set the first time the user presses the scan button. From then on, every
        // later creation of this view starts the root runtime right away.
        if(DefaultSharedPrefWrapper.get().getBoolean("KEY_ROOT_START_STATE",false)){

            QHConfig.setDefaultSafeModel(getActivity(), false);
        	startRoot();
        }
        
        // Resumes an interrupted system-update download only if records exist and the setting
        // allows it; the setting defaults to true.
        boolean continueDownload = DefaultSharedPrefWrapper.get().getBoolean("setting_continue_download_flag", true);
        if(SystemUpdateProxy.getSystemUpdateInstance().hasDownloadRecords() && continueDownload){
        	SystemUpdateProxy.startContinueDownload();
        }
        Qlog.d(TAG, "mIsFastStart "+mIsFastStart);
        if (!mIsFastStart) {
        	// The update dialog is created at most once per fragment. The update check starts only
        	// when external storage may be written, which hasWritePermission decides.
        	if(mUpdateDialog == null){
        		mUpdateDialog = new DialogFactory(mActivity,R.string.update_title, R.string.update_question);
        		mUpdateDialogHandler = new UpdateDialogHandler(mActivity, mUpdateDialog);

               // check for updates only once storage may be written
               if(hasWritePermission())
                        new UpdateNodeShowGrantPermission().start(mActivity,mUpdateDialog);
        	}
        	
        	Utils.checkWifiAvailable(App.getAppCtx());
        	if(vpnserv.vpnInterface == null){
        	}

	    	if (Utils.checkWifiAvailable(App.getAppCtx()) && vpnserv.vpnInterface == null && mIsFristStart) {
	    	}
		}
        
        return v;
	}
	
/**
 * The colour state of the scan: 3 at scan start, 2 after a riskClass 100 hit, 1 after a riskClass
 * above 101. Once it is 1, updateScanData never lowers it.
 */
int currentSecurityLevel = 3;
	
	/**
	 * Runs the root start on its own named thread so the main thread does not block. onClick only
	 * calls this while rootThread is still null.
	 */
	private void startRoot(){
		
		rootThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				WilcoRuntime.getInst().startRootImmediately(AppRunTime.getDefaultWilcoJarPath());
			}
		}, "root-thread");
		rootThread.start();
	}
	
	boolean isStartScan = false;
	boolean isExit = false;

	/**
	 * Empties the dialog's message and title and hides both buttons and the button bar, leaving a
	 * blank shell for reuse.
	 */
	public void resetDialog(DialogFactory dialog){
		dialog.setMsg("");
		dialog.mBtnCancel.setVisibility(View.GONE);
		dialog.mBtnOK.setVisibility(View.GONE);
		dialog.mTitle.setText("");		
		dialog.mBtnsBar.setVisibility(View.GONE);
	}

    /**
     * Binds the views and picks the first panel from the stored scan records. It then creates the
     * result lists and mUiHandler, which must exist before any scan message is posted.
     */
    private void init(View view) {
        mScanItemListView = ((ScrollView) view.findViewById(R.id.listView2));
        mScanItemListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mScanItemListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the ScrollView handle the touch, so scrolling still works.
                return false;
            }
        });

        mMainUpLayout = ((MainUpLayout) view.findViewById(R.id.up_layout));
        mCommonTips = (CommonServiceTips)view.findViewById(R.id.safestatustips_view);
		mCommonTips.createCommonStateWidget(App.getAppCtx().getString(R.string.cloud_exm) );
		mCommonTips.startObserverServiceState(new CommonServiceTips.ServiceNotifyListener() {
		});
        

        long lastScanTime = DefaultSharedPrefWrapper.getInstance().getLong("key_last_scan_time", 0);
        if (lastScanTime > 0) {
        }
        // No stored malware record gives the "boot scan" slogan with colour 1. Otherwise the
        // unfixed danger and cautious counts are added: for example 2 + 1 = 3 shows the danger
        // slogan for 3 apps with colour 0, and 0 + 0 shows success with colour 2.
        String malScanResRecords = DefaultSharedPrefWrapper.get().getString("key_mal_scanalres", null);
        if (malScanResRecords == null || TextUtils.isEmpty(malScanResRecords)) {
            mMainUpLayout.updateUIForInit(true, R.drawable.panel_danger, 0, true,
                    mActivity.getString(R.string.slogan_boot_scan), true, mActivity.getString(R.string.start_scan), this);
            updateColorBg(1, false);
        } else {
        	ResultRecorder recorder=ResultRecorder.getResultRecorder();
        	int unfixcount= recorder.lastDangerMalwareUnFixedAppCount+recorder.lastCautiousMalwareUnFixedAppCount;
        	if (unfixcount>0) {
				mMainUpLayout.updateUIForInit(true, R.drawable.panel_danger, 0, true,
		                mActivity.getString(R.string.slogan_danger,unfixcount), true, mActivity.getString(R.string.start_scan), this);
				updateColorBg(0, false);
				mMainUpLayout.updateRootNotice(false);
			} else {
				mMainUpLayout.updateUIForInit(true, R.drawable.panel_result, 0, true,
		                mActivity.getString(R.string.slogan_boot_success), true, mActivity.getString(R.string.start_scan), this);
				updateColorBg(2, false);
			}
        }


        mFinishedBtn = (BottomBar) view.findViewById(R.id.bottom_bar);
        // Status 0 is the pre-scan layout, in which the green button starts a scan. updateForSafe
        // later switches it to status 1.
        mFinishedBtn.setBottomStatus(0);
        mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(R.string.av_finished));
        mFinishedBtn.setBtnGreenOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
					mPopMenuWindow.dismiss();
				}
				startScan();
			}
			
		});

        img_VirusStatus=(ImageView) view.findViewById(R.id.img_virus_status);
        img_AdwareStatus=(ImageView) view.findViewById(R.id.img_adware_status);
        img_ExploitStatus=(ImageView) view.findViewById(R.id.img_exploit_status);

        mScanVirusResults = new ArrayList();
        mScanAdwareResults = new ArrayList();
        mScanExploitResults = new ArrayList();
        mAveScanResults = new ArrayList();
        
        mFinishParamResults = new ArrayList();
        mFinishParamResults.add(new ArrayList());
        mFinishParamResults.add(new ArrayList());
        mFinishParamResults.add(new ArrayList());
        
        mUiHandler=new UiHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root runtime is told to quit only when the activity has no future fragment, that is,
        // when it is not handing over to the result fragment. handleMsgFinishAll sets one before
        // that switch.
        if (mActivity.getFutureFragment() == null) {
            if (WilcoRuntime.getInst().checkRoot()) {
                WilcoRuntime.getInst().suicide();
            }
        }
        mPopMenuWindow=null;
        // Cancels both stage tasks and detaches the binder and the callback before the tips widget
        // is torn down.
        cleanScanWork();
        mCommonTips.onActivityDestroy();
    }

    @Override
    public void onPause(){
    	// dismiss the popup menu before leaving
    	if(mPopMenuWindow!=null&&mPopMenuWindow.isShowing()){
    	    mPopMenuWindow.dismiss();
    	}
    	super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mCommonTips.onActivityResume();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onBackPressed() {
    	// Always reports the back press as handled. During a scan it asks whether to stop the
    	// scan; otherwise it asks whether to leave the app.
    	boolean ret = true ;
    	if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
			mPopMenuWindow.dismiss();
    	} else {
	    	if (mCurrentStatus == STATUS_SCAN) {
				confirmExit();
			} else {
				confirmExitApp();
			}
    	}
    	return ret;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Differs from onBackPressed in one case: when the exit-app dialog is shown, the key is
    	// reported as not handled (false).
    	if (keyCode == KeyEvent.KEYCODE_BACK) {			
    		boolean ret = true ;
			if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
				mPopMenuWindow.dismiss();
			} else {
		    	if (mCurrentStatus == STATUS_SCAN) {
					confirmExit();
				} else {
					confirmExitApp();
					ret = false;
				}
			}			
			return ret;
		}
		 else if(keyCode == KeyEvent.KEYCODE_MENU){
			if (mPopMenuWindow == null) {
				mPopMenuWindow = new PopMenuWindow(mActivity,
						this.mMainUpLayout.mTitleBar.mRightBtn);
				mPopMenuWindow.setOnClickListener(this);
			}
			if (mPopMenuWindow.isShowing()) {
				mPopMenuWindow.dismiss();
			} else {
				mPopMenuWindow.refreshNewMsg();
				mPopMenuWindow.show();

			}
			
		}
		return false;
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn:
                if (mPopMenuWindow == null) {
                    mPopMenuWindow = new PopMenuWindow(mActivity,
                            this.mMainUpLayout.mTitleBar.mRightBtn);
                    mPopMenuWindow.setOnClickListener(this);
                }
                if (mPopMenuWindow.isShowing()) {
                    mPopMenuWindow.dismiss();
                    break;
                }
                // refreshNewMsg runs before each show so the popup reflects current message state.
                mPopMenuWindow.refreshNewMsg();
                mPopMenuWindow.show();
                break;
            case R.id.btn_main_up_action:
                // the user started the scan by hand
                DefaultSharedPrefWrapper.get().setBoolean("KEY_ROOT_START_STATE",true);
	            // On API 23 and above, when a permission is missing, the permission dialog
	            // replaces this scan start at most once every 86,400,000 ms (24 h). For example,
	            // if it was last shown 10 h ago, 36,000,000 < 86,400,000, so the scan starts
	            // directly.
	            long permission_pro_record = DefaultSharedPrefWrapper.get().getLong("record_permission_popup_time",0L);
            	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && checkSelfPermission() && System.currentTimeMillis() - permission_pro_record > 86400000L) {
	                DefaultSharedPrefWrapper.get().setLong("record_permission_popup_time",System.currentTimeMillis());
                	showAllGrantPermission();
                } else {
	                if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
	                    mPopMenuWindow.dismiss();
	                }
	                startScan();
                }
            	// Root is started at most once per fragment, whichever branch above ran.
            	if(rootThread==null){
            		startRoot();
            	}
                break;

            // menu items action
            case R.id.menu_setting:
            	// The menu items live inside mPopMenuWindow, so it is non-null whenever one of
            	// these ids is clicked.
            	mPopMenuWindow.dismiss();
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            
            case R.id.menu_update:
                mPopMenuWindow.dismiss();
                isUpdateBtn=true;
                new UpdateNodeShowGrantPermission().start(mActivity,mUpdateDialog);
			    Reporter.getInstance(App.getAppCtx()).reportSingleForQdas("KEY_UPDATE", "", "setting");
            	break;
            case R.id.menu_help:
            	mPopMenuWindow.dismiss();
            	startActivity(new Intent(mActivity, HelpActivity.class));
                break;
            case R.id.menu_feedback:
            	mPopMenuWindow.dismiss();
            	startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case R.id.menu_about:
                mPopMenuWindow.dismiss();
                UpdateAve.getInstance(mActivity).getUsingAveVersion();
                FileScanner.uploadAppWithDeviceAdmin();
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
        }
    }

    /**
     * Asks whether to stop a running scan. The dialog is built once and reused, and it is shown
     * only if it is not already showing.
     */
    private void confirmExit() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new DialogFactory(mActivity, R.string.tips,
                    R.string.exit_confirm_tip);
            mConfirmDialog.mBtnOK.setText(R.string.exit_confirm_btn1);
            mConfirmDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mConfirmDialog.dismiss();
                	mUiHandler.removeCallbacks(runnableUi);
                	// Stops the running scan (the work thread then stops the engine) before the
                	// screen closes, so the engine does not scan on and the next scan can start.
                	mUiHandler.obtainMessage(MSG_CANCEL_SCAN).sendToTarget();
                	Intent intent=new Intent();
                	// The "isScan" extra is the inverse of isStartScan. It goes back to the caller
                	// with REQUEST_CODE_MAIN just before the activity finishes.
                	if (isStartScan) {
                		intent.putExtra("isScan", false);						
					}
                	else {
                		intent.putExtra("isScan", true);								
					}
                    mActivity.setResult(MainActivity.REQUEST_CODE_MAIN,intent ) ;
    				mActivity.finish() ;
                }
            });
            mConfirmDialog.mBtnCancel.setText(R.string.exit_confirm_btn2);
            mConfirmDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                }
            });
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }
    
    /**
     * Asks whether to leave the app. On OK it ends the system update, unregisters the engine
     * callback if one is registered, stops the VPN and finishes.
     */
    private void confirmExitApp() {
        if (mExitAppDialog == null) {
            mExitAppDialog = new DialogFactory(mActivity, R.string.exit_app_confirm_title,
                    R.string.exit_app_confirm_tip);
            mExitAppDialog.mBtnOK.setText(R.string.exit_app_confirm_btn1);
            mExitAppDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
	                SystemUpdateProxy.endSystemUpdate();
	                mUiHandler.removeCallbacks(runnableUi);
	    			if(deepScan != null && isRegisterCallback){
	                		try {
								deepScan.unregisterCallback(callback);
							} catch (RemoteException e) {
							}
	                }
	    			vpnserv.stopVpn();
    				mActivity.finish() ;
                }
            });
            mExitAppDialog.mBtnCancel.setText(R.string.exit_app_confirm_btn2);
            mExitAppDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitAppDialog.dismiss();
                }
            });
        }
        if (!mExitAppDialog.isShowing()) {
            mExitAppDialog.show();
        }
    }

    /**
     * Volatile because it is read in onPostExecute and UiHandler as well as on other threads.
     * startScan only posts code 0 at 100, and code 0 is ignored at 102 and 103.
     */
    static volatile int mCurrentStatus = MainFragment.STATUS_IDLE;

    /**
     * Shows the clean-result panel: colour 2, hidden progress, and bottom-bar status 1 with the
     * share text. It reports and clears the pending system-upgrade flag, so that report is made
     * once.
     */
    final void updateForSafe() {
        mMainUpLayout.updateIcon(mActivity.getResources().getDrawable(R.drawable.panel_result),
                mActivity.getResources().getDimensionPixelSize(R.dimen.mainup_layout_logo_size));
        mMainUpLayout.updateContentSummary(
                mActivity.getResources().getString(R.string.scan_safe_end_tips), 0);
        updateColorBg(2, false);
        mFinishedBtn.setBottomStatus(1);
        mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(R.string.result_share));
        mMainUpLayout.showProgress(false);
        mActivity.setBackButtonVisible(false);

        if (DefaultSharedPrefWrapper.get().getBoolean("setting_upgrade_flag", false)) {
            Reporter.getInstance(App.getAppCtx()).reportSingleForQdas("KEY_REPORT_UPDATE_SYSTEM_UPGRADE_STATE", "Upgrade","end");
            DefaultSharedPrefWrapper.get().setBoolean("setting_upgrade_flag", false);
        }
    }

    public void setActivityOrigin(int origin) {
        this.activityOrigin = origin;
    }

    /**
     * Turns a stage percent into overall progress. The stage value is
     * progress/100*PROGRESS_MAX[index], clamped between the stage's last value and its maximum,
     * and only the difference is added. For index 2 (max 80): 50% gives 40, adding 40; then 25%
     * gives 20, clamped to 40, adding 0. For index 0: 33% gives 3.3, so (int)3.3 = 3 is added and
     * 3 is stored.
     */
    final int generateProgress(int progress, int index) {
        float result_progress = (float) progress / 100 * PROGRESS_MAX[index];
        if (result_progress < mLastProgressArray[index]) {
            result_progress = mLastProgressArray[index];
        }
        if (result_progress > PROGRESS_MAX[index]) {
            result_progress = PROGRESS_MAX[index];
        }
        mCurProgress = (int) (result_progress - mLastProgressArray[index] + mCurProgress);
        mLastProgressArray[index] = (int) result_progress;
        return mCurProgress;
    }

    /**
     * Called when a scan is cancelled or finished so the next scan starts every stage from 0.
     */
    final void clearProgress() {
        mCurProgress = 0;
        for (int i = 0; i < mLastProgressArray.length; i++) {
            mLastProgressArray[i] = 0;
        }
    }

    /**
     * level indexes EXAM_PANEL_BG_COVER_COLORS. This class uses 0 for danger, 1 for the
     * not-yet-scanned and riskClass 100 cases, and 2 for safe.
     */
    final void updateColorBg(int level, boolean isAnim) {
        mMainUpLayout.updateColorBg(UpLayoutColorBgView.EXAM_PANEL_BG_COVER_COLORS[level], isAnim);
    }
    
    final void setProgressTextShow(int progress, String content) {
        // Clamps to 0–100 but passes -1 through unchanged to the layout. For example, -5 becomes
        // 0, -1 stays -1 and 130 becomes 100.
        if (progress < 0 && progress != -1) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        mMainUpLayout.updateProgress(progress, false, content);
    }

    /**
     * Same clamping as setProgressTextShow, for the bar alone without text.
     */
    final void setProgress(int progress) {
        if (progress < 0 && progress != -1) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        mMainUpLayout.setProgress(progress);
    }

    private void rootRemind() {
    }
    /**
     * Builds a multimap from path to pid list. For example, pids "12" and "34" running
     * /system/bin/x give /system/bin/x -> ["12", "34"].
     */
    final void add_vec_to_map_sub(HashMap map, String key, String value) {
        Qlog.i(TAG, "path : " + key + " pid : " + value);
        if (map.containsKey(key)) {
            List packages = (List) map.get(key);
            packages.add(value);
            map.put(key, packages);
        } else {
            List list = new ArrayList();
            list.add(value);
            map.put(key, list);
        }
    }

    private static boolean mIsRefreshActivity = false;
    
    /**
     * The start count, event and device-admin upload run on every call, even while busy. The
     * animations and code 0 (with obj true) happen only at idle.
     */
    public void startScan() {

        Recorder.getInstance().recordSimpleCount("10030");

        HashMap info=new HashMap();
        info.put("start_scan","ok");
        QHStatAgent.onEvent (App.getAppCtx(),"mkiller_start_scan",info); 

        FileScanner.uploadAppWithDeviceAdmin();
        if (mCurrentStatus == STATUS_IDLE) {
            updateColorBg(2, false);
            img_VirusStatus.setImageResource(R.drawable.scanning);
            img_VirusStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scanning_rotate_animation));

            img_AdwareStatus.setImageResource(R.drawable.scanning);
            img_AdwareStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scanning_rotate_animation));

            img_ExploitStatus.setImageResource(R.drawable.scanning);
            img_ExploitStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scanning_rotate_animation));

            mUiHandler.obtainMessage(MSG_DO_SCAN,true).sendToTarget();
            mMainUpLayout.updateUI(true, false, false, true);
        } else {
        	Qlog.e(TAG, "Busy");
        }
    }

    /**
     * Three states. A new scan needs 100; 102 accepts progress messages; 103 makes
     * ScanProgressTask skip the hand-off to the ELF stage.
     */
    private static final int STATUS_IDLE = 100;
    private static final int STATUS_SCAN = 102;
    private static final int STATUS_CANCELING = 103;

    // true once the scan engine is initialised
    static volatile boolean isEngineOnReady = false;

    Handler mHandler = new Handler();

    /**
     * UiHandler codes. These numbers overlap with the constants below. A code's meaning depends on
     * whether it is sent to mUiHandler or through sendMessageToWorkHandler: for example, UiHandler
     * code 1 cancels, while worker code 1 is sent when the ELF stage ends.
     */
    private static final int MSG_DO_SCAN = 0;
    private static final int MSG_CANCEL_SCAN = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_DO_LEAK_SCAN = 3;
    public static final int MSG_SHOW_VPN_DIALOG = 16;

    private static final int MSG_INIT_ENGINE = 0;
    private static final int MSG_SCAN_INIT = 1;
    private static final int MSG_SCAN_PROGRESS = 2;
    private static final int MSG_ENGINE_FINISH = 3;
    private static final int MSG_LEAK_SCAN_FINISH = 4;
    private static final int MSG_RESET_STATUS = 8;
    private static final int MSG_FINISH_ALL = 10;
    private static final int MSG_SHOW_TOAST = 11;
    private static final int MSG_SET_RENEWABLE = 12;
    private static final int MSG_SUPER_PROTECTION_RETURN = 201;
    private static final int MSG_APK_SCAN_FINISH = 9;
    private static final int MSG_ELF_SCAN_ON_PROGRESS = 5;
    private static final int MSG_ELF_SCAN_FINISH = 6;
    private static final int MSG_WORKER_MAX_INDEX = 3;
    private static final int MSG_WORKER_QUIT_LOOPER = -1;
    private static final int MSG_PROGRESS_SCAN_BEGIN = 13;
    private static final int MSG_PROGRESS_SCAN_ON_PROGRESS = 14;
    private static final int MSG_PROGRESS_SCAN_FINISH = 15;

    private static final int SCAN_TYPE_SCAN_PROGRESS = 0;
    private static final int SCAN_TYPE_ELF = 1;
    private static final int SCAN_TYPE_VIRUS = 2;

    /**
     * Each call builds a new task, because a task object can only be executed once.
     */
    final void startProgressScan() {
        mProgressScanTask = new ScanProgressTask(this);
        mProgressScanTask.execute();
    }

    /**
     * Stage weights: the process stage 10, the ELF stage 10 and the app stage 80. They add up to
     * 100, so the bar is full once every stage reports 100%.
     */
    private static final int[] PROGRESS_MAX = { 10, 10, 80 };

    // Collects hidden (dot-prefixed) entries below the given path from a recursive "ls" run as root.
    private void findHidePath(List results, String path) {
        try {
            String result = null;
            String cmd = "cd " + path;
            // Runs "ls -a -R" as root inside path. The output lists directory headers such as
            // "./a/b:", each followed by that directory's entry names.
            result = Shell.execOnSu(null, cmd, "ls -a -R");
            String root = "";
            boolean hasAppend = false;
            String[] paths = result.split("\n");
            int length = paths.length;
            for (int i = 0; i < length; i++) {
                String tmp = paths[i];
                if (tmp.startsWith("./")) {
                    // Depth limit. "./a/b/c/d:" splits into 5 parts and is kept; one level deeper
                    // gives 6 parts, which turns off collecting until the next header.
                    if (tmp.split("/").length <= 5) {
                        root = tmp.split(":")[0] + "/";
                        hasAppend = true;
                    } else {
                        hasAppend = false;
                    }
                } else if (hasAppend && tmp.startsWith(".") && !tmp.endsWith(":")) {
                    if ("".equals(root)) {
                        results.add(path + tmp);
                    } else {
                        results.add(path + root.substring(2) + tmp);
                    }
                } else if (".:".equals(tmp)) {
                    root = "";
                    hasAppend = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the "scanwork" thread and mWorkHandler once. It is only called from the synchronized
     * sendMessageToWorkHandler, so two senders cannot create two threads.
     */
    private void prepareWorkerThreadLocked() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("scanwork");
            mHandlerThread.start();
            mWorkHandler = new WorkHandler(this, mHandlerThread.getLooper());
        }
    }

    private boolean enableAveScan() {
        return true;
    }

    final boolean enableCloudScan() {
        return true;
    }

    final boolean enableCloudQvmScan() {
        return true;
    }

    final boolean enableCloudUpload() {
        // Cloud upload needs Wi-Fi and the cloud-plan setting, which defaults to true.
        return Utils.checkWifiAvailable(mActivity) && DefaultSharedPrefWrapper.get().getBoolean("setting_cloud_plan", true);
    }

    private boolean   needSetIpServer(){
    	return Utils.checkWifiAvailable(mActivity);
    }

    /**
     * Synchronized on the fragment so that creating the worker thread and sending the first
     * message happen together for concurrent callers.
     */
    final synchronized void sendMessageToWorkHandler(int what, int arg1, int arg2, Object arg3) {
        prepareWorkerThreadLocked();
        mWorkHandler.obtainMessage(what, arg1, arg2, arg3).sendToTarget();
    }

    /**
     * Classification codes for handleMsgAntivirusOnProgress: 1 goes to the virus list, 2 to
     * adware, 3 to exploit, and 0 is dropped.
     */
    private static final int RESULT_SAFE = 0;
    private static final int RESULT_VIRUS = 1;
    private static final int RESULT_ADWARE = 2;
    private static final int RESULT_EXPLOIT = 3;
    private static final int SCAN_UNKNOWN = 0;
    private static final int SCAN_TROJAN = 1;
    private static final int SCAN_WARNING = 2;
    private static final int SCAN_SAFE = 3;
    private static final int AV_PROGRESS_MAX = 100;
    private static final int ELF_PROGRESS_MAX = 10;

    /**
     * Raises the colour level during a scan. riskClass above 101 sets level 1 (colour 0); exactly
     * 100 sets level 2 (colour 1) only if the level is not already 1. So 100 then 200 ends at 1,
     * and 200 then 100 stays at 1.
     */
    final void updateScanData(ScanResult result) {
        if (result.riskClass > 101) {
            if (currentSecurityLevel != 1) {
                currentSecurityLevel = 1;
                updateColorBg(0, false);
            }
        } else if (result.riskClass == 100) {
            if (currentSecurityLevel != 1) {
                currentSecurityLevel = 2;
                updateColorBg(1, false);
            }
        } else {
            if (result.riskClass == 1) {
            }
        }
    }

    final int checkScanResult(ScanResult result) {
        
    	// Logs the level and path of every result whose level is not 10.
    	if (result.fileInfo.level!=10) {
    		Qlog.o(TAG, result.fileInfo.level+":"+result.fileInfo.filePath);
		}
    	
    	// A result is safe only if all of these hold: riskClass ≤ 101 and not 100, level outside
    	// 50–79, and not (level 30 with exLevel > 0). So riskClass 0 with level 10 is safe; level
    	// 55, riskClass 100, or level 30 with exLevel 1 each count as a virus.
    	if (result.riskClass <= 101 && (result.fileInfo.level < 60 || result.fileInfo.level > 79)
                && result.riskClass != 100 && (result.fileInfo.level < 50 || result.fileInfo.level > 59)
                && !(result.fileInfo.level == 30 && result.fileInfo.exLevel > 0)) {
            return RESULT_SAFE;
        }
        return RESULT_VIRUS;
    }

    private static final boolean TESTCODE = false;

    private WorkHandler mWorkHandler;

    /**
     * Links recipient so that the engine process dying shows a dialog. A binder that is already
     * dead throws, and the exception is only logged.
     */
    final void registerBinderRecipient() {
        if (mServiceBinder != null && recipient != null) {
            try {
                mServiceBinder.linkToDeath(recipient, 0);
            } catch (Exception e) {
                Qlog.e(TAG, "",e);
            }
        }
    }


    private void unRegisterBinderRecipient() {
        if (mServiceBinder != null && recipient != null) {
            try {
                mServiceBinder.unlinkToDeath(recipient, 0);
            } catch (Exception e) {
            	Qlog.e(TAG, "",e);
            }
        }
    }


    /**
     * Registers at most once. If registration succeeds, it sets the engine config file and calls
     * init. The flag is set whenever deepScan is non-null, even if registerCallback returned
     * false. A RemoteException leaves the flag false, so a later call retries.
     */
    final void registerCallBack(){
    	if(!isRegisterCallback && callback != null){
    		int status = -1;
    		try {
    			if(deepScan != null){
    				status = deepScan.registerCallback(callback) ? 0 : -1;
    				if(status == 0){
    					DeepScanFactory.setConfigFile(deepScan,  "res/xml/qihoo_qvs_config.xml");
    					if(deepScan.init() != 0){
    					}
    				}
    				isRegisterCallback = true;
    			}
			} catch (RemoteException e) {
			}
    	}
    }

    /**
     * The flag is cleared only when unregistering succeeds, so after a RemoteException the next
     * call tries again.
     */
    final void unRegisterCallBack(){
    	if(isRegisterCallback && callback != null){
    		try {
    			deepScan.unregisterCallback(callback);
    			isRegisterCallback = false;
			} catch (RemoteException e) {
			}
    	}
    }

    final void startElfScan() {
        mElfScanTask = new ScanElfTask(this);
        mElfScanTask.execute(1);
    }

    /**
     * Cancels both stage tasks. stop() also sets the process task's exit flag, which scan_and_kill
     * checks between files. Unbinding runs on its own thread.
     */
    private void cleanScanWork() {
        // The ELF task is cancelled and dropped.
        if (mElfScanTask != null && !mElfScanTask.isCancelled()) {
            mElfScanTask.cancel(true);
        }
        mElfScanTask = null;
        if (mProgressScanTask != null && !mProgressScanTask.isCancelled()) {
            mProgressScanTask.cancel(true);
            mProgressScanTask.stop();
        }
        mProgressScanTask = null;
        unRegisterBinderRecipient();
        unRegisterCallBack();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mHasBindService) {
                    mActivity.unbindService(connection);
                    mHasBindService = false;
                }
            }
        }).start();
    }

    private ArrayList getElfLists() {
        return new ArrayList();
    }

    /**
     * Shows an OK-only dialog (text from fixed strings). OK requests permissionArray with request
     * code 0. Does nothing below API 23.
     */
    private void showAllGrantPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            grantPermission = new DialogFactory(mActivity);
            grantPermission.setTitle("\u6743\u9650\u7533\u8bf7");
            grantPermission.setMsg("\u5728\u4f7f\u7528\u6025\u6551\u7bb1\u6740\u6bd2\u529f\u80fd\u65f6\uff0c\u8bf7\u60a8\u6388\u6743\u5b58\u50a8\u6743\u9650\u3001\u8054\u7cfb\u4eba\u6743\u9650\u548c\u7535\u8bdd\u6743\u9650\u3002");
            grantPermission.mBtnCancel.setVisibility(View.GONE);
            grantPermission.mBtnOK.setText("\u786e\u5b9a");
            grantPermission.mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grantPermission.cancel();
                    mActivity.requestPermissions(permissionArray, 0);
                }
            });
            grantPermission.show();
        }
    }

    // true when at least one of the required permissions is not granted yet
    private boolean checkSelfPermission() {
        boolean missing = false;
        for (String permission : permissionArray) {
            // A non-zero result means not granted, because PackageManager.PERMISSION_GRANTED is 0.
            if (Utils.invokeCheckSelfPermission(mActivity, permission) != 0) {
                missing = true;
                break;
            }
        }
        return missing;
    }

    private boolean hasWritePermission() {
        // Below API 23, permissions are granted at install time, so only newer systems need the
        // runtime check.
        return Build.VERSION.SDK_INT < 23
                || Utils.invokeCheckSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }


  /**
   * The second stage: checks for boot-kit services and reports them as results, then ends the
   * stage at full progress.
   */
  static class ScanElfTask
    extends SafeAsyncTask
  {
    final MainFragment fragment;
    
    ScanElfTask(MainFragment fragment)
    {
      this.fragment = fragment;
    }
    
    /**
     * The raw SafeAsyncTask overrides forward to the typed overloads below, with casts that match
     * the arguments passed to execute.
     */
    @Override
    protected Object doInBackground(Object[] params)
    {
      return doInBackground((Integer[])params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
      onPostExecute((List)result);
    }
    
    protected List doInBackground(Integer... params)
    {
      // Waits on callback's monitor in 1000 ms slices. The flag is rechecked every second even if
      // nobody calls notify. An interrupt, such as cancel(true), ends the wait and the stage
      // carries on.
      synchronized (this.fragment.callback)
      {
        try
        {
          // wait until the scan engine reports that it is ready
          while (!MainFragment.isEngineOnReady) {
            this.fragment.callback.wait(1000L);
          }
        }
        catch (InterruptedException e) {}
      }
      OldbootKiller.scanForOldboot();
      if (OldbootKiller.m_hmapOldbootSvcFile.size() > 0)
      {
        // Every boot-kit service file becomes an AveScanResult with the value 999.
        for (Map.Entry entry : (Set<Map.Entry>)OldbootKiller.m_hmapOldbootSvcFile.entrySet())
        {
          this.fragment.mAveScanResults.add(new AveManager.AveScanResult((String)entry.getValue(), 999));
        }
      }
      // Reports the stage as complete with a null result. UiHandler code 5 then moves progress
      // without text and turns the colour to danger if any results were collected.
      ElfScanProgress progress = new ElfScanProgress();
      progress.kCurPercent = Utils.getPercent(1, 1);
      progress.kResult = null;
      MainFragment.mUiHandler.obtainMessage(5, progress).sendToTarget();
      this.fragment.mResultBuilder.addVirusResultsForAve(this.fragment.mAveScanResults, MainFragment.mActivity);
      WilcoRuntime.getInst().checkRoot();
      if (Shell.checkSuAndRoot()) {}
      return this.fragment.mAveScanResults;
    }
    
    protected void onPostExecute(List list)
    {
      super.onPostExecute(list);
      // Code 6 forwards the Boolean through sendMessageToWorkHandler(1, ...).
      MainFragment.mUiHandler.obtainMessage(6, Boolean.valueOf(true)).sendToTarget();
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Runs on the main thread before doInBackground, so results from an earlier run are not
      // included again.
      this.fragment.mAveScanResults.clear();
    }
  }

  /**
   * The first stage: maps the files of running processes to their pids, scans each file and kills
   * the processes whose file scans at level 70.
   */
  static class ScanProgressTask
    extends SafeAsyncTask
  {
    final MainFragment fragment;
    private boolean isExit = false;
    
    ScanProgressTask(MainFragment fragment)
    {
      this.fragment = fragment;
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
      return doInBackground((Void[])params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
      onPostExecute((Void)result);
    }
    
    public void stop()
    {
      this.isExit = true;
    }
    
    /**
     * Posts code 13 first so the UI shows a status text while the process list is being gathered.
     * Exceptions from scan_and_kill are swallowed, so the stage still ends normally.
     */
    protected Void doInBackground(Void... params)
    {
      MainFragment.mUiHandler.obtainMessage(13, null).sendToTarget();
      HashMap runningFiles = get_all_running_files();
      if (runningFiles.size() > 0)
      {
        try
        {
          scan_and_kill(runningFiles);
        }
        catch (Exception e) {}
      }
      return null;
    }
    
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      // During cancellation (103) the chain stops here. Otherwise code 15 starts the ELF stage.
      if (MainFragment.mCurrentStatus != 103) {
        MainFragment.mUiHandler.obtainMessage(15, Boolean.valueOf(true)).sendToTarget();
      }
    }
    
    /**
     * Logs each path with its pids joined by ":", for example "12:34".
     */
    public void print_pid_map(HashMap pidMap)
    {
      pidMap.entrySet().iterator();
      for (String path : (Set<String>)pidMap.keySet())
      {
        List pidList = (List)pidMap.get(path);
        String pids = "";
        for (int i = 0; i < pidList.size(); i++)
        {
          if (!pids.equals("")) {
            pids = pids + ":" + (String)pidList.get(i);
          } else {
            pids = pids + (String)pidList.get(i);
          }
        }
        Qlog.i(MainFragment.TAG, "path : " + path + " pid list : " + pids);
      }
    }
    
    /**
     * The pid list and each pid's path list are "|"-separated, for example "123|456". Existing
     * regular files and symlinks are keyed by their path. Any other entry is searched for a
     * package name, which is mapped to its installed APK path.
     */
    public HashMap get_all_running_files()
    {
      HashMap runningFiles = new HashMap();
      String pidList = WilcoRuntime.getInst().get_pid_list();
      Qlog.i(MainFragment.TAG, pidList);
      // With percent 0, stage 0 stays where it was. This call adds nothing to the overall
      // progress.
      this.fragment.generateProgress(0, 0);
      if (!pidList.isEmpty())
      {
        String[] pids = pidList.split("\\|");
        for (int j = 0; j < pids.length; j++)
        {
          String pid = pids[j];
          String pathList = WilcoRuntime.getInst().get_elf_or_package_by_pid(pid);
          if (!pathList.isEmpty())
          {
            String[] paths = pathList.split("\\|");
            for (int i = 0; i < paths.length; i++)
            {
              String path = paths[i];
              File file = new File(path);
              if ((file.exists()) && (file.isFile()))
              {
                this.fragment.add_vec_to_map_sub(runningFiles, path, pid);
              }
              else if (QNativeHelper.getInstance().isSymlink(path) == 1)
              {
                this.fragment.add_vec_to_map_sub(runningFiles, path, pid);
              }
              else
              {
                // not a file: try to read a package name and map it to its apk
                Matcher matcher = Pattern.compile("(\\w(?:[a-z\\d]+)(?:\\.[a-zA-Z\\d\\.]+){1,}\\w)").matcher(path);
                if (matcher.find())
                {
                  String packageName = matcher.group(1);
                  String sourceDir = ApkUtil.getApkFileSourceDir(MainFragment.mActivity, packageName);
                  if ((sourceDir != null) && (!sourceDir.isEmpty())) {
                    this.fragment.add_vec_to_map_sub(runningFiles, sourceDir, pid);
                  }
                }
              }
            }
          }
        }
      }
      return runningFiles;
    }
    
    /**
     * At most 199 paths are scanned, because remaining starts at 200 and the loop breaks once it
     * reaches 0. level is taken from the last result returned for the path and stays 10 if there
     * is none. A path containing this app's package name is never killed, and it skips its
     * progress message.
     */
    public void scan_and_kill(HashMap pidMap)
    {
      pidMap.entrySet().iterator();
      Iterator iterator = pidMap.keySet().iterator();
      int total = pidMap.size();
      int remaining = 200;
      int scanned = 0;
      while (iterator.hasNext())
      {
        remaining--;
        if ((remaining <= 0) || (this.isExit)) {
          break;
        }
        String path = (String)iterator.next();
        scanned++;
        int level = 10;
        for (ScanResult result : (HashSet<ScanResult>)QvsManager.scanPath(path, true)) {
          level = result.fileInfo.level;
        }
        if (level == 70)
        {
          List pidList = (List)pidMap.get(path);
          if (path.indexOf(App.getAppCtx().getPackageName()) != -1)
          {
            Qlog.e(MainFragment.TAG, "loc_str_path :" + path);
            continue;
          }
          for (int i = 0; i < pidList.size(); i++)
          {
            String pid = (String)pidList.get(i);
            Qlog.d(MainFragment.TAG, "kill pid :" + pid);
            WilcoRuntime.getInst().kill_by_pid(pid);
          }
        }
        if (this.isExit) {
          break;
        }
        ProgressScanProgress progress = new ProgressScanProgress();
        // The percent comes from scanned and total. generateProgress then scales it into stage 0,
        // which has a maximum of 10.
        progress.m_int_cur_progress = Utils.getPercent(scanned, total);
        progress.m_str_path = path;
        MainFragment.mUiHandler.obtainMessage(14, progress).sendToTarget();
      }
    }
  }

  /**
   * Dispatches the scan messages on the main thread. The numeric cases match the UiHandler
   * constants declared in MainFragment.
   */
  final static class UiHandler
    extends Handler
  {
    final MainFragment fragment;
    
    public UiHandler(MainFragment fragment)
    {
      this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      // Code 0 starts a scan. It re-registers the engine callback, builds a new result fragment
      // and builder, resets every list and counter, marks the status as 102 and starts the process
      // stage.
      case 0:
        if ((MainFragment.mCurrentStatus != 103) && (MainFragment.mCurrentStatus != 102))
        {
          try
          {
            this.fragment.unRegisterCallBack();
            this.fragment.registerCallBack();
            Qlog.i(MainFragment.TAG, "MSG_DO_SCAN deepScan == " + String.valueOf(this.fragment.deepScan));
          }
          catch (Exception e)
          {
            Qlog.i(MainFragment.TAG, "MSG_DO_SCAN RemoteException");
            e.printStackTrace();
          }
          this.fragment.mCurProgress = 0;
          this.fragment.mResultFragment = new MainResultFragment();
          this.fragment.mResultBuilder = this.fragment.mResultFragment.getResultBuilder();
          this.fragment.mResultBuilder.initResultBuilder();
          this.fragment.currentSecurityLevel = 3;
          this.fragment.scanCount = 0;
          this.fragment.mScanVirusResults.clear();
          this.fragment.mScanAdwareResults.clear();
          this.fragment.mScanExploitResults.clear();
          this.fragment.mAveScanResults.clear();
          ((List)this.fragment.mFinishParamResults.get(0)).clear();
          ((List)this.fragment.mFinishParamResults.get(1)).clear();
          ((List)this.fragment.mFinishParamResults.get(2)).clear();
          this.fragment.mFinishResultCount = 0;
          this.fragment.mErrorResultCount = 0;
          this.fragment.setProgressTextShow(this.fragment.mCurProgress, MainFragment.mActivity.getResources().getString(R.string.av_mainscreen_antiviru_report_init));
          MainFragment.mCurrentStatus = 102;
          MainFragment.mActivity.setBackButtonVisible(true);
          GlobalPref.getInst().setIsScanning(true);
          StatUtils.initStatistics();
          // Saves the start time under key_last_scan_time, the key init(View) reads.
          DefaultSharedPrefWrapper.getInstance().setLong("key_last_scan_time", System.currentTimeMillis());
          this.fragment.startProgressScan();
        }
        break;
      // Code 1 cancels a scan and works only while scanning. It sets 103, clears progress,
      // forwards the message's obj as worker code 2, and cancels and drops both stage tasks.
      case 1:
        if (MainFragment.mCurrentStatus == 102)
        {
          Recorder.getInstance().recordSimpleCount("10031");
          MainFragment.mCurrentStatus = 103;
          GlobalPref.getInst().setIsScanning(false);
          this.fragment.setProgressTextShow(this.fragment.mCurProgress, "");
          this.fragment.clearProgress();
          this.fragment.sendMessageToWorkHandler(2, 0, 0, message.obj);
          if ((this.fragment.mElfScanTask != null) && (!this.fragment.mElfScanTask.isCancelled()))
          {
            this.fragment.mElfScanTask.cancel(true);
            this.fragment.mElfScanTask = null;
          }
          if ((this.fragment.mProgressScanTask != null) && (!this.fragment.mProgressScanTask.isCancelled()))
          {
            this.fragment.mProgressScanTask.cancel(true);
            this.fragment.mProgressScanTask.stop();
            this.fragment.mProgressScanTask = null;
          }
          MainFragment.mActivity.setBackButtonVisible(false);
        }
        break;
      case 2:
        handleMsgAntivirusOnProgress(message);
        break;
      // Code 5 carries ELF-stage progress and is used only while scanning. It shows text only when
      // the step carries a result.
      case 5:
        if (MainFragment.mCurrentStatus == 102)
        {
          ElfScanProgress progress = (ElfScanProgress)message.obj;
          AveManager.AveScanResult aveScanResult = progress.kResult;
          if (aveScanResult != null)
          {
            String str = MainFragment.mActivity.getResources().getString(R.string.av_mainscreen_antiviru_report_progress, new Object[] { aveScanResult.kFilePath });
            this.fragment.mCurProgress = this.fragment.generateProgress(progress.kCurPercent, 1);
            this.fragment.setProgressTextShow(this.fragment.mCurProgress, str);
          }
          if (this.fragment.mAveScanResults.size() > 0) {
            this.fragment.updateColorBg(0, false);
          }
        }
        break;
      // Code 6 ends the ELF stage by passing its obj on to the worker thread as code 1.
      case 6:
        this.fragment.sendMessageToWorkHandler(1, 0, 0, message.obj);
        break;
      case 8:
        GlobalPref.getInst().setIsScanning(false);
        break;
      case 9:
        handleMsgApkScanFinish(message);
        break;
      case 10:
        handleMsgFinishAll(message);
        GlobalPref.getInst().setIsScanning(false);
        MainFragment.mActivity.setBackButtonVisible(true);
        break;
      // Code 12 only forwards message 1 to the title bar's handler.
      case 12:
        MainUpLayout.mTitleBar.mUiHandler.sendEmptyMessage(1);
        break;
      // Code 13 moves no progress (percent 0) and shows a fixed status text.
      case 13:
        this.fragment.mCurProgress = this.fragment.generateProgress(0, 0);
        this.fragment.setProgressTextShow(this.fragment.mCurProgress, "正在获取所有进程");
        break;
      // Code 14 shows per-file progress of the process stage, together with the path being
      // checked.
      case 14:
        ProgressScanProgress scanProgress = (ProgressScanProgress)message.obj;
        int i = this.fragment.generateProgress(scanProgress.m_int_cur_progress, 0);
        this.fragment.setProgressTextShow(i, "正在扫描进程:" + scanProgress.m_str_path);
        break;
      case 15:
        this.fragment.startElfScan();
        break;
      default:
        break;
      }
    }
    
    /**
     * Handles the end of the app stage. obj holds three lists (virus, adware, exploit) and arg1
     * holds the number of apps scanned. Extra names from the assist preference are added as
     * riskClass 700 virus hits. The three icons are then set, the last stage is filled, and code
     * 10 is posted.
     */
    void handleMsgApkScanFinish(Message message)
    {
      if (MainFragment.mCurrentStatus != 102) {
        return;
      }
      List resultLists = (List)message.obj;
      if (this.fragment.mResultBuilder != null)
      {
        this.fragment.scanCount += message.arg1;
        this.fragment.mResultBuilder.setScannedAppItemCount(this.fragment.scanCount);
        this.fragment.mScanVirusResults.addAll((Collection)resultLists.get(0));
        this.fragment.mScanAdwareResults.addAll((Collection)resultLists.get(1));
        this.fragment.mScanExploitResults.addAll((Collection)resultLists.get(2));
        GlobalPref.getInst().setMsafeAssistPackageNames("/system/bin/idm");
        GlobalPref.getInst().setMsafeAssistPackageNames("/system/bin/serverd");
        GlobalPref.getInst().setMsafeAssistPackageNames("/system/etc/.rd");
        String assistNames = GlobalPref.getInst().getMsafeAssistPackageNames();
        if ((assistNames != null) && (!TextUtils.isEmpty(assistNames)))
        {
          // The preference holds comma-separated names. Each one is treated as a file path if such
          // a file exists, otherwise as an installed package name, and is skipped if it is
          // neither.
          String[] names = assistNames.split(",");
          if (names != null)
          {
            // each entry is either a file path or a package name
            for (String name : names)
            {
              String str = name.trim();
              ScanResult result = null;
              File file = new File(str);
              if ((file.exists()) && (file.isFile()))
              {
                try
                {
                  result = new ScanResult(new FileInfo("", str, 2, null));
                  result.riskClass = 700;
                }
                catch (Exception e)
                {
                  Qlog.e(MainFragment.TAG, "", e);
                }
              }
              else if (ApkUtil.getApkFileSourceDir(MainFragment.mActivity, str) != null)
              {
                try
                {
                  PackageManager packageManager = MainFragment.mActivity.getApplication().getPackageManager();
                  result = new ScanResult(new FileInfo(new ApkInfo(MainFragment.mActivity, packageManager.getPackageInfo(str, 0))));
                  result.riskClass = 700;
                }
                catch (Exception e)
                {
                  Qlog.e(MainFragment.TAG, "", e);
                }
              }
              else
              {
                result = null;
              }
              if (result != null) {
                this.fragment.mScanVirusResults.add(result);
              }
            }
          }
        }
        this.fragment.mResultBuilder.addVirusResults(this.fragment.mScanVirusResults, MainFragment.mActivity);
      }
      // The icons stop animating and are set even when mResultBuilder is null, so the screen never
      // stays in the scanning state.
      this.fragment.img_VirusStatus.clearAnimation();
      this.fragment.img_AdwareStatus.clearAnimation();
      this.fragment.img_ExploitStatus.clearAnimation();
      if (this.fragment.mScanVirusResults.size() == 0) {
        this.fragment.img_VirusStatus.setImageResource(R.drawable.av_main_security_level_safe);
      } else {
        this.fragment.img_VirusStatus.setImageResource(R.drawable.av_main_security_level_danger);
      }
      if (this.fragment.mScanAdwareResults.size() == 0) {
        this.fragment.img_AdwareStatus.setImageResource(R.drawable.av_main_security_level_safe);
      } else {
        this.fragment.img_AdwareStatus.setImageResource(R.drawable.av_main_security_level_danger);
      }
      if (this.fragment.mScanExploitResults.size() == 0) {
        this.fragment.img_ExploitStatus.setImageResource(R.drawable.av_main_security_level_safe);
      } else {
        this.fragment.img_ExploitStatus.setImageResource(R.drawable.av_main_security_level_danger);
      }
      // Percent 100 moves the last stage to 80. With the first two stages full (10 + 10) and the
      // last at 60, this adds 20 and gives 100.
      this.fragment.mCurProgress = this.fragment.generateProgress(100, 2);
      this.fragment.setProgress(this.fragment.mCurProgress);
      MainFragment.mUiHandler.sendEmptyMessage(10);
    }
    
    /**
     * Code 2 carries a VirusDetail. Only results in state 127 are counted, raise the colour and
     * are classified. Every valid message moves the last stage and shows the app name.
     */
    void handleMsgAntivirusOnProgress(Message message)
    {
      if (MainFragment.mCurrentStatus != 102) {
        return;
      }
      VirusDetail virusDetail = (VirusDetail)message.obj;
      ScanProgress scanProgress = virusDetail.scanProgress;
      if (scanProgress.result == null)
      {
        Qlog.e(MainFragment.TAG, "invalid result in the progress.");
        return;
      }
      if (scanProgress.result.state == 127)
      {
        this.fragment.scanCount += 1;
        this.fragment.updateScanData(scanProgress.result);
        int i = this.fragment.checkScanResult(scanProgress.result);
        if (i == 1) {
          this.fragment.mScanVirusResults.add(scanProgress.result);
        } else if (i == 2) {
          this.fragment.mScanAdwareResults.add(scanProgress.result);
        } else if (i == 3) {
          this.fragment.mScanExploitResults.add(scanProgress.result);
        }
      }
      String str = MainFragment.mActivity.getResources().getString(R.string.av_mainscreen_antiviru_report_progress, new Object[] { virusDetail.sAppName });
      this.fragment.mCurProgress = this.fragment.generateProgress(scanProgress.percent, 2);
      this.fragment.setProgressTextShow(this.fragment.mCurProgress, str);
    }
    
    /**
     * Finishes a scan, but only while the status is 102. It drops the pending messages listed
     * below so none runs after the result is shown, then shows either the safe panel or the result
     * fragment, and returns the status to 100.
     */
    void handleMsgFinishAll(Message message)
    {
      if (MainFragment.mCurrentStatus != 102) {
        return;
      }
      removeMessages(2);
      removeMessages(1);
      removeMessages(0);
      removeMessages(8);
      removeMessages(9);
      removeMessages(3);
      removeMessages(4);
      removeMessages(6);
      removeMessages(10);
      this.fragment.clearProgress();
      if ((MainFragment.mPopMenuWindow != null) && (MainFragment.mPopMenuWindow.isShowing())) {
        MainFragment.mPopMenuWindow.dismiss();
      }
      // checkSafeLevel must run before getSafeLevel is read below.
      this.fragment.mResultFragment.checkSafeLevel();
      for (int i = 0; i < this.fragment.mScanVirusResults.size(); i++)
      {
        ScanResult result = (ScanResult)this.fragment.mScanVirusResults.get(i);
        Reporter.getInstance(MainFragment.mActivity).reportSingleForQdas("KEY_FOUND_VIRUS", "", result.fileInfo.filePath);
      }
      Reporter.getInstance(MainFragment.mActivity).reportSingleForQdas("KEY_FOUND_VIRUS_NUM", "", String.valueOf(this.fragment.mScanVirusResults.size()));
      // Safe level 0 saves the result and stays on this screen with the safe panel. Any other
      // level switches to the result fragment.
      if (this.fragment.mResultFragment.getSafeLevel() == 0)
      {
        Recorder.getInstance().recordSimpleCount("10032");
        this.fragment.mResultFragment.saveLastScanResult(this.fragment.mResultBuilder);
        this.fragment.updateForSafe();
        this.fragment.mCommonTips.setVisible(false);
      }
      else
      {
        // The found count is the number of AVE hits plus the number of virus hits.
        Recorder.getInstance().recordAdditionCount("10033", this.fragment.mAveScanResults.size() + this.fragment.mScanVirusResults.size());
        MainActivity activity = (MainActivity)this.fragment.getActivity();
        if (activity != null)
        {
          // The future fragment is set before replacing the fragment, so that onDestroy of this
          // fragment sees it and leaves the root runtime running.
          MainFragment.mActivity.setFutureFragment(this.fragment.mResultFragment);
          activity.replaceActiveFragment(this.fragment.mResultFragment, 0, 0);
        }
      }
      MainFragment.mCurrentStatus = 100;
    }
  }

  /**
   * The payload of UiHandler code 2: the app name to display, its icon and the engine's progress
   * entry.
   */
  static class VirusDetail
  {
    String sAppName;
    Drawable sIcon;
    ScanProgress scanProgress;
    final MainFragment fragment;
    
    VirusDetail(MainFragment fragment)
    {
      this.fragment = fragment;
    }
  }

  /**
   * The deep-scan service connection: keeps the engine's proxy and binder, watches the binder,
   * and only then marks the bind finished, which WorkHandler waits for.
   */
  final class AntivirusConn implements ServiceConnection
  {
    /**
     * Volatile because it is set on the main thread by the service callback and read on another
     * thread.
     */
    volatile boolean finished = false;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      // The proxy and binder are stored and the binder linked before finished is set. A thread
      // that sees finished then also sees deepScan.
      deepScan = IDeepScan.Stub.asInterface(binder);
      mServiceBinder = binder;
      registerBinderRecipient();
      finished = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    }
  }

  /** Tells the user, on the main thread, that the engine process died. */
  final class EngineDeathRecipient implements IBinder.DeathRecipient
  {
    @Override
    public void binderDied()
    {
      // binderDied runs on a binder thread, so the dialog is built through mUiHandler on the main
      // thread.
      mUiHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          final DialogFactory dialog = new DialogFactory(mActivity, R.string.av_common_app_name_tip_title_short,
              R.string.av_mainscreen_engine_exception);
          dialog.mBtnCancel.setVisibility(View.GONE);
          dialog.mBtnOK.setText(R.string.av_mainscreen_iknow);
          dialog.mBtnOK.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              dialog.dismiss();
            }
          });
          dialog.show();
        }
      });
    }
  }

  /** One step of the boot-kit and ELF stage: its percent and the AVE result found, if any. */
  static class ElfScanProgress
  {
    /**
     * Percent from 0 to 100, scaled into stage 1. kResult is null when the step found nothing to
     * name.
     */
    int kCurPercent;
    AveManager.AveScanResult kResult;
  }

  /** One step of the process stage: its percent and the file being checked. */
  static class ProgressScanProgress
  {
    /**
     * Percent from 0 to 100 for stage 0, and the path shown beside it.
     */
    int m_int_cur_progress;
    String m_str_path;
  }
}
