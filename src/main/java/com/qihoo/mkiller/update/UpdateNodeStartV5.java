/*
 * Asks the update server, through the native NetQuery library, whether a newer version exists, and
 * reports the outcome only as Message codes posted to MainFragment.mUpdateDialogHandler. It loads
 * the native library, sets device and app options on NetQuery, and calls V5Update with the text
 * block from getV5Param. On success the returned value fills the UpdateInfo singleton that the
 * other update nodes read. Code 0 is sent when the new package is this app or is not installed, 2
 * when another installed package passes a signature check, 3 for result -8 while
 * MainFragment.isUpdateBtn is set, and 1 for the failures.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import com.qihoo.antivirus.update.NetQuery;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SystemUtils;
import com.qihoo360.common.file.NativeLoader;

import java.io.IOException;
import java.util.Locale;

public class UpdateNodeStartV5 implements IUpdateSession {
    private static final boolean DEBUG = false;

    public Context mContext;
    public DialogFactory mDialog;
    
    private static final String TAG = UpdateNodeStartV5.class.getSimpleName();
    
    // V5更新
	private String getV5Param(){
		// Builds key=value lines, each ended by "\r\n": the package name, the installed
		// versionName, the product, and two fixed hash values; a failed package lookup is only
		// logged.
		StringBuilder buffer = new StringBuilder();
		
		PackageInfo pkinfo = null;
		try {
			pkinfo = App.getAppCtx().getApplicationContext().getPackageManager().getPackageInfo(App.getAppCtx().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Qlog.d(TAG, "get apk version error!");
		}
		buffer.append("pkg_name=")
		.append(App.getAppCtx().getPackageName())
		.append("\r\n")
        .append("ver=")
        .append(pkinfo.versionName)
        .append("\r\n")
        .append("product=")
        .append("mkiller")
        .append("\r\n")
        .append("pkg_md5=")
        .append("0123456789abcdef0123456789abcdef")
        .append("\r\n")
        .append("signature_md5=")
        .append("2731710b7b726b51ab58e8ccbcfeb586")
        .append("\r\n");
        return buffer.toString();
	}
	
    @Override
    public int start(Context context, DialogFactory dialog) {
        mContext = context;
        mDialog = dialog;

        // The native library is loaded before NetQuery is constructed.
        NativeLoader.load(App.getAppCtx(), "update-jni-1.0.1.2003");
        
        int result = -9999;
        NetQuery nq = null;
        // If NetQuery cannot be created, code 1 is posted and the query is skipped entirely.
        try {
            nq = new NetQuery(App.getAppCtx());
        } catch (Exception e) {
            e.printStackTrace();
            Message errMsg = new Message();
            errMsg.what = 1;
            MainFragment.mUpdateDialogHandler.sendMessage(errMsg);
            return 0;
        }
            // The IMEI option is set only when SystemUtils returns one.
            String imei = SystemUtils.getImei(App.getAppCtx());
            if(imei != null){
            	nq.SetOption("1", imei);
            }
            
            nq.SetOption("2", "1.3.0.1090");
            nq.SetOption("5", Build.MANUFACTURER);
            nq.SetOption("6", Build.MODEL);
            nq.SetOption("7", Build.VERSION.SDK);
            nq.SetOption("8", Build.VERSION.RELEASE);
            nq.SetOption("10", Locale.getDefault().toString());
            nq.SetOption("11", "mkiller");
            nq.SetOption("400", String.valueOf(0x11));
            nq.SetOption("401", String.valueOf(0x04));
            nq.SetOption("3", "1001");
            nq.SetOption("200", "http://update.example/safe_update");
            // A one-element array serves as an out-parameter that V5Update fills; its value goes
            // on to UpdateInfo.updateV5Info.
            final String[] v5url = new String[1];
            result = nq.V5Update(getV5Param(), 30 * 1000, v5url);
        
        nq.Destroy();
        nq = null;
        
        if(0 == result)
        {
     	   // With result 0 but nothing in v5url, no message is posted at all.
     	   if (v5url[0] != null) {
                try {
					// Fills the UpdateInfo singleton whose strPkgName, strVer and other fields
					// UpdateNodeShowInfo and UpdateNodeStartOrInstallNewApp read later.
					UpdateInfo.getInstance().updateV5Info(v5url[0]);
					
					String pkgnameNew = UpdateInfo.getInstance().strPkgName;
					boolean isAInstalled = ApkUtil.existApp(App.getAppCtx(),
                            pkgnameNew);
                    
                    // Code 0 is sent when the new package name equals this app's own, or when no
                    // app with that name is installed.
                    if (pkgnameNew.equals(App.getAppCtx().getPackageName()) || !isAInstalled) {
                    	Message msg = new Message();
	        			msg.what = 0; 
               	   		MainFragment.mUpdateDialogHandler.sendMessage(msg);
                    } else {
	                    boolean isQihooSin = false;
	                    boolean isMe = false;
	                    isQihooSin = ApkUtil
	                            .isQihooSigned(App.getAppCtx(), pkgnameNew);
	                    // An exception from the signature comparison is swallowed, which leaves
	                    // isMe false.
	                    try {
	                        isMe = ApkUtil.getSignatureOfInstalledApk(
	                                App.getAppCtx(), pkgnameNew).equals(
	                        		UpdateInfo.getInstance().signatureMd5);
	                    } catch (Exception e) {
	                    }
	                    
                   	    // When neither check passes, no message is posted.
                   	    if (isQihooSin || isMe) {
	                       	 Message msg = new Message();
	            			 msg.what = 2; 
	                   	   	 MainFragment.mUpdateDialogHandler.sendMessage(msg);
                   	   	}                    	
                    }
    			} catch (IOException e) {
    				e.printStackTrace();
    				Message msg = new Message();
    				msg.what = 1;
    				MainFragment.mUpdateDialogHandler.sendMessage(msg);
    			}
               }
        }
        else if(-8 == result && MainFragment.isUpdateBtn)
        {
        		 // Clearing the flag means a later -8 result falls through to the else branch and
        		 // posts code 1.
        		 MainFragment.isUpdateBtn = false;
        		
        		 Message msg = new Message();
     			 msg.what = 3;
        		 MainFragment.mUpdateDialogHandler.sendMessage(msg);          		 
        }
        else
        {
        	Message msg = new Message();
			msg.what = 1; 
  	   		MainFragment.mUpdateDialogHandler.sendMessage(msg);
        }
        
        // Always returns 0; callers learn the outcome only from the handler message.
        return 0;
    }
}
