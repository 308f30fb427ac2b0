package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

public class MainFragment extends MainActivity.BaseFragment implements android.view.View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_SCAN = false;
    public static final int ORIGIN_RESULTFRAGMENT = 1;
    public static final int ORIGIN_STARTACTIVITY = 0;
    private static boolean mIsFastStart=false;
    private static boolean mIsFristStart=true;
    private static long lastTime = SystemClock.currentThreadTimeMillis();
    public static UpdateDialogHandler mUpdateDialogHandler=null;
    public static boolean mNeedScanConbb=true;
    public static boolean isUpdateBtn=false;
    public static boolean KILL_PROGRESS=true;
    public static Handler mUiHandler=null;

    static final String TAG = MainFragment.class.getSimpleName();
    public static MainActivity mActivity;
    public static PopMenuWindow mPopMenuWindow = null;
    CommonServiceTips mCommonTips;
    DialogFactory mConfirmDialog = null;
    DialogFactory mExitAppDialog = null;
    int mErrorResultCount;
    List mFinishParamResults;
    int mFinishResultCount;
    MainUpLayout mMainUpLayout;
    List mScanAdwareResults;
    List mScanExploitResults;
    List mScanVirusResults;
    ArrayList mAveScanResults;
    HandlerThread mHandlerThread;
    int mCurProgress;
    private BottomBar mFinishedBtn;
    private int activityOrigin = ORIGIN_STARTACTIVITY;
    private int[] mLastProgressArray = new int[3];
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
    int scanCount;
    Timer timer;
    boolean mHasBindService = false;
    IDeepScan deepScan = null;
    private boolean isRegisterCallback = false;
    AntivirusConn connection = new AntivirusConn();
    DialogFactory mInstallNotice = null;
    IBinder mServiceBinder = null;
    private IBinder.DeathRecipient recipient = new EngineDeathRecipient();
    IScanCallback callback = new IScanCallback.Stub() {
    };
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
        }
    };
    DialogFactory grantPermission = null;
    String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    public MainFragment() {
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
    
    private void checkSuperProtection(){
    	// Both this check and checkVPN store 90 afterwards, so each prompt is shown at most once
    	// per install that had not yet reached 90.
    	int version = DefaultSharedPrefWrapper.get().getInt("key_app_version2", 0);
    	if(version < 90){
    		boolean hasDeviceAmdin = DeviceAdminUtil.isActiveDeviceAdmin(mActivity, mActivity.getPackageName());
    		boolean hasAccessService = ServiceUtil.isEnabledAccessibilityService(mActivity, AccessHelperService.class.getCanonicalName());
    		final DialogFactory dialog = new DialogFactory(mActivity,
    				mActivity.getResources().getString(R.string.exit_confirm_title),
    				mActivity.getResources().getString(R.string.super_protection_str));
    		dialog.mBtnCancel.setText(mActivity.getResources().getText(R.string.next_step));
    		dialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialog.cancel();
    				if(android.os.Build.VERSION.SDK_INT >= 14){
    				    mActivity.startActivity(new Intent(mActivity, StartUpConservationActivity.class));
    				}else{
    					startCheckUpdate();
    				}
    			}
    		});
    		dialog.mBtnOK.setText(mActivity.getResources().getString(R.string.start_now).toString());
    		dialog.mBtnOK.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				dialog.cancel();
    				Intent intent = new Intent(mActivity, SuperProtectionActivity.class);
    				// Request code 201 is matched in onActivityResult, which continues with
    				// startCheckUpdate when this screen returns.
    				mActivity.startActivityForResult(intent, 201);
    			}
    		});  		
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

    			@Override
    			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    				// Back on this dialog closes the whole activity instead of just the dialog.
    				if (KeyEvent.KEYCODE_BACK == keyCode) {
    					dialog.cancel();
    					mActivity.finish();
    					return true;
    				}
    				return false;
    			}
    		});
    		// With device admin and the accessibility service both active, or on MIUI, the prompt
    		// is skipped and the update check runs at once.
    		if(hasDeviceAmdin && hasAccessService){
    			startCheckUpdate();
    		} else {
    			if(SysUtil.isMIUI() == false){
    				dialog.show();
    			} else {
    				startCheckUpdate();
    			}

    		}

    	} else {
    		startCheckUpdate();    		
    	}
		// Written in every branch, including when the dialog is still showing, so a restart will
		// not ask again.
		DefaultSharedPrefWrapper.get().setInt("key_app_version2", 90);
    }
    
    private void checkVPN(){
    	int version = DefaultSharedPrefWrapper.get().getInt("key_app_version2", 0);
    	// Only asks when the VPN setting is still off and the version marker is below 90.
    	if(version < 90 && !DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_switch", false)){
    		final DialogFactory dialog = new DialogFactory(mActivity,
    				mActivity.getResources().getString(R.string.exit_confirm_title),
    				mActivity.getResources().getString(R.string.activity_vpn_safe_tips));
    		dialog.mBtnCancel.setText(mActivity.getResources().getText(R.string.next_step));
    		dialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialog.cancel();
    				startCheckUpdate();
    			}
    		});
    		dialog.mBtnOK.setText(mActivity.getResources().getString(R.string.start_now).toString());
    		dialog.mBtnOK.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				dialog.cancel();
    				Intent intent = new Intent(mActivity, SettingVPNActivity.class);
    				mActivity.startActivity(intent);
    			}
    		});  		
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

    			@Override
    			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    				if (KeyEvent.KEYCODE_BACK == keyCode) {
    					dialog.cancel();
    					mActivity.finish();
    					return true;
    				}
    				return false;
    			}
    		});
    		dialog.show();
    	} else {
    		startCheckUpdate();
    	}
		DefaultSharedPrefWrapper.get().setInt("key_app_version2", 90);
    }
    final void startCheckUpdate(){
    }
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
		View v = inflater.inflate(R.layout.activity_main2, container, false);
        // Consumes every touch on the root view so touches do not fall through to views behind
        // this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        init(v);
        // Engine initialisation is queued on the worker thread before any scan can be requested.
        sendMessageToWorkHandler(MSG_INIT_ENGINE, 0, 0, null);
		Intent intent  =mActivity.getIntent();

        if (mIsFastStart) {
            handler = new Handler();
            // Waits 1.2 s off the main thread, then posts the fast-start dialog back through the
            // handler created on the main thread.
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
        
        // Set once the user has started a scan by hand, so root is started automatically on later
        // launches.
        if(DefaultSharedPrefWrapper.get().getBoolean("KEY_ROOT_START_STATE",false)){

            QHConfig.setDefaultSafeModel(getActivity(), false);
        	startRoot();
        }
        
        boolean continueDownload = DefaultSharedPrefWrapper.get().getBoolean("setting_continue_download_flag", true);
        if(SystemUpdateProxy.getSystemUpdateInstance().hasDownloadRecords() && continueDownload){
        	SystemUpdateProxy.startContinueDownload();
        }
        Qlog.d(TAG, "mIsFastStart "+mIsFastStart);
        if (!mIsFastStart) {
        	// The update dialog and its handler are created once; the update check only runs when
        	// external storage may be written.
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
	
int currentSecurityLevel = 3;
	
	private void startRoot(){
		
		rootThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Root start can block, so it runs on its own named thread instead of the main
				// thread.
				WilcoRuntime.getInst().startRootImmediately(AppRunTime.getDefaultWilcoJarPath());
			}
		}, "root-thread");
		rootThread.start();
	}
	
	boolean isStartScan = false;
	boolean isExit = false;

	public void resetDialog(DialogFactory dialog){
		dialog.setMsg("");
		dialog.mBtnCancel.setVisibility(View.GONE);
		dialog.mBtnOK.setVisibility(View.GONE);
		dialog.mTitle.setText("");		
		dialog.mBtnsBar.setVisibility(View.GONE);
	}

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
        String malScanResRecords = DefaultSharedPrefWrapper.get().getString("key_mal_scanalres", null);
        // No stored scan record means no scan has finished yet, so the start-scan slogan and
        // level-1 background are shown.
        if (malScanResRecords == null || TextUtils.isEmpty(malScanResRecords)) {
            mMainUpLayout.updateUIForInit(true, R.drawable.panel_danger, 0, true,
                    mActivity.getString(R.string.slogan_boot_scan), true, mActivity.getString(R.string.start_scan), this);
            updateColorBg(1, false);
        } else {
        	ResultRecorder recorder=ResultRecorder.getResultRecorder();
        	// Danger and cautious counts are added; any unfixed app shows the danger panel,
        	// otherwise the success panel.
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
        mFinishedBtn.setBottomStatus(0);
        mFinishedBtn.setBtnGreenText(mActivity.getResources().getString(2131230765));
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
        
        // Three inner lists, one per result group, filled later by index.
        mFinishParamResults = new ArrayList();
        mFinishParamResults.add(new ArrayList());
        mFinishParamResults.add(new ArrayList());
        mFinishParamResults.add(new ArrayList());
        
        mUiHandler=new UiHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root runtime is only stopped when no other fragment follows this one.
        if (mActivity.getFutureFragment() == null) {
            if (WilcoRuntime.getInst().checkRoot()) {
                WilcoRuntime.getInst().suicide();
            }
        }
        mPopMenuWindow=null;
        cleanScanWork();
        mCommonTips.onActivityDestroy();
        super.onDestroy();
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
    	boolean ret = true ;
    	if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
			mPopMenuWindow.dismiss();
    	} else {
	    	// While a scan is running Back asks to cancel the scan; otherwise it asks to leave the
	    	// app.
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
    	if (keyCode == KeyEvent.KEYCODE_BACK) {			
    		boolean ret = true ;
			if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
				mPopMenuWindow.dismiss();
			} else {
		    	// Returns true when the key was handled here; false after the exit dialog so the
		    	// caller may also handle Back.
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
			// The popup menu is created lazily on first use and then reused.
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
            // The popup menu toggles: a second press dismisses it.
            case 2131427358:
                if (mPopMenuWindow == null) {
                    mPopMenuWindow = new PopMenuWindow(mActivity,
                            this.mMainUpLayout.mTitleBar.mRightBtn);
                    mPopMenuWindow.setOnClickListener(this);
                }
                if (mPopMenuWindow.isShowing()) {
                    mPopMenuWindow.dismiss();
                    break;
                }
                mPopMenuWindow.refreshNewMsg();
                mPopMenuWindow.show();
                break;
            case R.id.btn_lowpanel_green:
                // the user started the scan by hand
                DefaultSharedPrefWrapper.get().setBoolean("KEY_ROOT_START_STATE",true);
	            long permission_pro_record = DefaultSharedPrefWrapper.get().getLong("record_permission_popup_time",0L);
            	// On Android 6.0 and later, when a permission is missing, the grant dialog is
            	// shown at most once per 86 400 000 ms (24 h); in that case the scan does not
            	// start on this press.
            	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && checkSelfPermission() && System.currentTimeMillis() - permission_pro_record > 86400000L) {
	                DefaultSharedPrefWrapper.get().setLong("record_permission_popup_time",System.currentTimeMillis());
                	showAllGrantPermission();
                } else {
	                if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
	                    mPopMenuWindow.dismiss();
	                }
	                startScan();
                }
            	// Root is started only once per fragment; rootThread stays set after the first
            	// start.
            	if(rootThread==null){
            		startRoot();
            	}
                break;

            // menu items action
            case R.id.menu_setting:
            	// These menu entries are only reachable from the popup, so mPopMenuWindow is
            	// already set here.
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

    private void confirmExit() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new DialogFactory(mActivity, 2131231172,
                    R.string.exit_confirm_tip);
            mConfirmDialog.mBtnOK.setText(R.string.exit_confirm_btn1);
            mConfirmDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mUiHandler.removeCallbacks(runnableUi);
                	Intent intent=new Intent();
                	// "isScan" is put as the opposite of isStartScan.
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
                }
            });
        }
        // The dialog is built once and reused; show() is skipped if it is already visible.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }
    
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
	    			// The scan callback is unregistered only if it was registered and the service
	    			// is bound.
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
                }
            });
        }
        if (!mExitAppDialog.isShowing()) {
            mExitAppDialog.show();
        }
    }

    static volatile int mCurrentStatus = MainFragment.STATUS_IDLE;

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

    final int generateProgress(int progress, int index) {
        // Scales the engine's 0..100 progress into this stage's share of PROGRESS_MAX and adds
        // only the gain since the last call to the running total. For index 2 (share 80), progress
        // 50 gives 40; if the last value was 24, mCurProgress grows by 16.
        float result_progress = (float) progress / 100 * PROGRESS_MAX[index];
        // Progress never moves backwards: a lower report than the last one adds nothing.
        if (result_progress < mLastProgressArray[index]) {
            result_progress = mLastProgressArray[index];
        }
        // Caps the stage at its share so one stage cannot push the total past its slice.
        if (result_progress > PROGRESS_MAX[index]) {
            result_progress = PROGRESS_MAX[index];
        }
        mCurProgress = (int) (result_progress - mLastProgressArray[index] + mCurProgress);
        // Remembers this stage's scaled value so the next call adds only the difference.
        mLastProgressArray[index] = (int) result_progress;
        return mCurProgress;
    }

    /**
     * Must run before a new scan, otherwise generateProgress keeps the old totals and the bar
     * starts part-filled.
     */
    final void clearProgress() {
        mCurProgress = 0;
        for (int i = 0; i < mLastProgressArray.length; i++) {
            mLastProgressArray[i] = 0;
        }
    }

    final void updateColorBg(int level, boolean isAnim) {
        mMainUpLayout.updateColorBg(UpLayoutColorBgView.EXAM_PANEL_BG_COVER_COLORS[level], isAnim);
    }
    
    final void setProgressTextShow(int progress, String content) {
        // -1 passes through unchanged; other negatives become 0 and values above 100 become 100.
        if (progress < 0 && progress != -1) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        mMainUpLayout.updateProgress(progress, false, content);
    }

    final void setProgress(int progress) {
        // Same range rule as setProgressTextShow: -1 kept, otherwise clamped to 0..100.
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
     * Appends value to the list kept under key, creating the list on first use, so duplicate
     * values are kept.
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
    
    public void startScan() {

        Recorder.getInstance().recordSimpleCount("10030");

        HashMap info=new HashMap();
        info.put("start_scan","ok");
        QHStatAgent.onEvent (App.getAppCtx(),"mkiller_start_scan",info); 

        FileScanner.uploadAppWithDeviceAdmin();
        // A scan only starts from the idle state; any other state is logged as busy and ignored.
        if (mCurrentStatus == STATUS_IDLE) {
            updateColorBg(2, false);
            img_VirusStatus.setImageResource(R.drawable.scanning);
            img_VirusStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scanning_rotate_animation));

            img_AdwareStatus.setImageResource(R.drawable.scanning);
            img_AdwareStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scanning_rotate_animation));

            img_ExploitStatus.setImageResource(R.drawable.scanning);
            img_ExploitStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scanning_rotate_animation));

            // The scan request goes through the UI handler so it runs after the current click
            // handling.
            mUiHandler.obtainMessage(MSG_DO_SCAN,true).sendToTarget();
            mMainUpLayout.updateUI(true, false, false, true);
        } else {
        	Qlog.e(TAG, "Busy");
        }
    }

    private static final int STATUS_IDLE = 100;
    private static final int STATUS_SCAN = 102;
    private static final int STATUS_CANCELING = 103;

    // true once the scan engine is initialised
    static volatile boolean isEngineOnReady = false;

    Handler mHandler = new HandlerExtension2();

    /**
     * MSG_DO_SCAN..MSG_DO_LEAK_SCAN and the worker message codes share numbers, so each code only
     * has meaning for the handler it is sent to.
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

    final void startProgressScan() {
        if (mProgressScanTask == null) {
            mProgressScanTask = new ScanProgressTask();
        }
        mProgressScanTask.execute();
    }

    /**
     * Per-stage shares of the overall bar; 10 + 10 + 80 sum to 100, so a finished scan reaches
     * exactly 100.
     */
    private static final int[] PROGRESS_MAX = { 10, 10, 80 };

    // Collects hidden (dot-prefixed) entries below the given path from a recursive "ls" run as root.
    private void findHidePath(List results, String path) {
        try {
            String result = null;
            String cmd = "cd " + path;
            // Runs "ls -a -R" as root from inside the given path, so every directory header in the
            // output is relative and starts with "./" (or is ".:" for the path itself).
            result = Shell.execOnSu(null, cmd, "ls -a -R");
            String root = "";
            boolean hasAppend = false;
            String[] paths = result.split("\n");
            int length = paths.length;
            for (int i = 0; i < length; i++) {
                String tmp = paths[i];
                if (tmp.startsWith("./")) {
                    // Only directory headers with at most five "/"-separated parts are followed;
                    // entries under deeper directories are ignored until a shallower header
                    // appears.
                    if (tmp.split("/").length <= 5) {
                        // Drops the trailing ":" of the header and keeps a "/" so the entry name
                        // can be appended directly.
                        root = tmp.split(":")[0] + "/";
                        hasAppend = true;
                    } else {
                        hasAppend = false;
                    }
                } else if (hasAppend && tmp.startsWith(".") && !tmp.endsWith(":")) {
                    if ("".equals(root)) {
                        results.add(path + tmp);
                    } else {
                        // substring(2) removes the leading "./" so the result becomes path +
                        // relative dir + name; path is expected to end with "/".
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
     * Starts the "scanwork" thread once and binds mWorkHandler to its looper; later calls reuse
     * it.
     */
    private void prepareWorkerThreadLocked() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("scanwork");
            mHandlerThread.start();
            mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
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
        return Utils.checkWifiAvailable(mActivity) && DefaultSharedPrefWrapper.get().getBoolean("setting_cloud_plan", true);
    }

    private boolean   needSetIpServer(){
    	return Utils.checkWifiAvailable(mActivity);
    }

    /**
     * Synchronized so two callers cannot both see a null mHandlerThread and start two worker
     * threads.
     */
    final synchronized void sendMessageToWorkHandler(int what, int arg1, int arg2, Object arg3) {
        prepareWorkerThreadLocked();
        mWorkHandler.obtainMessage(what, arg1, arg2, arg3).sendToTarget();
    }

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

    final void updateScanData(ScanResult result) {
        // riskClass above 101 moves the screen to level 1 and the level-0 background; it is only
        // redrawn when the level actually changes.
        if (result.riskClass > 101) {
            if (currentSecurityLevel != 1) {
                currentSecurityLevel = 1;
                updateColorBg(0, false);
            }
        } else if (result.riskClass == 100) {
            // riskClass 100 only lowers the level to 2 while it is not already 1, so a result
            // above 101 seen earlier is never downgraded.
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
        
    	// Level 10 entries are not logged; any other level is logged with its path.
    	if (result.fileInfo.level!=10) {
    		Qlog.o(TAG, result.fileInfo.level+":"+result.fileInfo.filePath);
		}
    	
    	// A result counts as safe only when it meets every condition: riskClass at most 101 and
    	// not 100, level outside both 50..59 and 60..79, and not level 30 with a positive exLevel.
    	// Anything else is reported as a virus.
    	if (result.riskClass <= 101 && (result.fileInfo.level < 60 || result.fileInfo.level > 79)
                && result.riskClass != 100 && (result.fileInfo.level < 50 || result.fileInfo.level > 59)
                && !(result.fileInfo.level == 30 && result.fileInfo.exLevel > 0)) {
            return RESULT_SAFE;
        }
        return RESULT_VIRUS;
    }

    private static final boolean TESTCODE = false;

    private WorkHandler mWorkHandler;

    final void registerBinderRecipient() {
        // Links the death recipient so the fragment hears if the engine process dies; failures are
        // only logged.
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
     * Registration is done once; the config file and init() are only applied after
     * registerCallback returns true.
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
    				// Set whenever deepScan is present, even if registerCallback returned false.
    				isRegisterCallback = true;
    			}
			} catch (RemoteException e) {
			}
    	}
    }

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
        if (mElfScanTask == null) {
            mElfScanTask = new ScanElfTask();
        }
        mElfScanTask.execute(1);
    }

    private void cleanScanWork() {
        // The ELF task is cancelled and dropped so startElfScan builds a fresh one next time.
        if (mElfScanTask != null && !mElfScanTask.isCancelled()) {
            mElfScanTask.cancel(true);
        }
        mElfScanTask = null;
        unRegisterBinderRecipient();
        unRegisterCallBack();
        // Unbinding runs on a separate thread so destroy does not wait on it.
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
            if (Utils.invokeCheckSelfPermission(mActivity, permission) != 0) {
                missing = true;
                break;
            }
        }
        return missing;
    }

    private boolean hasWritePermission() {
        // Below API 23 permissions are granted at install time, so write access is assumed.
        return Build.VERSION.SDK_INT < 23
                || Utils.invokeCheckSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

}
