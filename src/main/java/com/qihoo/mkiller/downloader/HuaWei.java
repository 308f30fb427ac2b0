/*
 * Update-package handling for the HuaWei device type, built on SystemUpdate. openSystemUpdateUI
 * launches the system update screen by the action held in mUpdateActivityName, then shows
 * SystemUpdateGuideNotice one second later. unpackEx unpacks the downloaded package from external
 * storage and then makes sure dload/UPDATE.APP exists by moving the first matching archive entry
 * there. isValidPackage accepts an archive that opens, reports itself valid and has an entry named
 * like UPDATE.APP. getPackageSize caches the server's content length, and getConnection builds
 * ranged requests for the multi-threaded download.
 */
package com.qihoo.mkiller.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.FileHelper;
import com.qihoo.mkiller.util.Qlog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import unnamed.UpdateArchive;
import unnamed.UpdateArchiveEntry;
import unnamed.UpdateArchiveException;

public class HuaWei extends SystemUpdate {
	
	public HuaWei(Context context){
		super(context);

	}
	//华为flash位于目录H:/dload/UPDATE.APP
	public void openSystemUpdateUI(){
		
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(mUpdateActivityName);
		App.getAppCtx().startActivity(intent);
        // new Handler() binds to the calling thread's looper; the 1000 ms delay starts the notice
        // after the system screen has been launched.
        new Handler().postDelayed(new Runnable (){

            public void run() {
            	Intent intent = new Intent(App.getAppCtx(), SystemUpdateGuideNotice.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                App.getAppCtx().startActivity(intent);
            }
        }, 1000);
	}
	@Override
	public boolean unpackEx(Handler mHandler) {
		
		String url = getUrl();
		// Empties dload first, so a leftover UPDATE.APP from an earlier run cannot satisfy the
		// check below.
		clearUnpackDir();
		if(super.unpack(Environment.getExternalStorageDirectory()+"/"+mPackageName, mHandler) == false){
			// On failure the unpack is stopped and the dialog gets MSG_UNPACK_ERROR before false
			// is returned.
			super.stopUnpack();
			mHandler.sendEmptyMessage(DownloadingDialog.MSG_UNPACK_ERROR);
			return false;
		}
		
		File destAppFile = new File(Environment.getExternalStorageDirectory()+"/dload");
		File destFile = new File(Environment.getExternalStorageDirectory()+"/dload/UPDATE.APP");
		// If super.unpack already put UPDATE.APP in dload, nothing needs moving.
		if(destAppFile.exists() == true && destAppFile.isDirectory() == true && destFile.exists() == true)
			return true;
		try {
			UpdateArchive UpdateApp = new UpdateArchive(Environment.getExternalStorageDirectory()+"/"+mPackageName);
			List<UpdateArchiveEntry> entryList = UpdateApp.entries();
			File fileFirst = null;
			File fileSecond = null;
			int i = 0;
			// Takes the first entry whose upper-cased name contains "UPDATE.APP" and whose path
			// resolves under external storage; e.g. "x/update.app" matches, and its file is
			// expected at <storage>/x/update.app.
			for(; i < entryList.size(); ++i){
				UpdateArchiveEntry enterEntry = entryList.get(i);
				String fileFullPath = enterEntry.getName();//文件名
				if(fileFullPath.toUpperCase().indexOf("UPDATE.APP") == -1)
					continue;
				fileFirst = new File(Environment.getExternalStorageDirectory()+"/"+fileFullPath);
				// Entries whose names contain parts such as "../" that resolve outside external
				// storage are skipped instead of used.
				if(!isInsideDir(Environment.getExternalStorageDirectory(), fileFirst))
					continue;
				Qlog.i("unpack","unpackEx F temp : "+fileFirst.getAbsolutePath());
				// 取第一个匹配的条目
				fileSecond = fileFirst;
				break;
			}
			if(fileSecond == null)
				return false;
			
			if(destAppFile.exists() != true){
				destAppFile.mkdir();
			}
			// The move uses File.renameTo, which returns false on failure, and then the method
			// falls through to return false.
			if(fileSecond.renameTo(new File(destAppFile.getAbsoluteFile()+"/UPDATE.APP"))){
				return true;
			}
		} catch (UpdateArchiveException e) {
			e.printStackTrace();
		}
		
		return false; 
	}
	/**
	 * Compares canonical paths, so links and ".." are resolved first. Adding the separator stops
	 * "/mnt/sdcard2/a" from counting as inside "/mnt/sdcard", while "/mnt/sdcard/a" counts. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public void clearUnpackDir(){
		// The dload folder under external storage is the only directory removed.
		FileHelper.deleteDir(new File(Environment.getExternalStorageDirectory()+"/dload").getAbsolutePath());
	}
	
	@Override
	public boolean isValidPackage(){
		File file = new File(Environment.getExternalStorageDirectory()+"/"+mPackageName);
		UpdateArchive UpdateApp = null;
		try {
			UpdateApp= new UpdateArchive(file.getAbsoluteFile());
		} catch (UpdateArchiveException e) {
			e.printStackTrace();
			return false;
		}
		// Both checks must pass: the archive must open and report itself valid before its entries
		// are examined.
		if(UpdateApp.isValid() == false){
			return false;
		}
		List<UpdateArchiveEntry> entryList = null;
		try {
			entryList = UpdateApp.entries();
			int i = 0;
			for(;i < entryList.size(); ++i){
				UpdateArchiveEntry enterEntry = entryList.get(i);
				String fileFullPath = enterEntry.getName();//文件名
				Qlog.i("HuaWei", fileFullPath+"");
				// Same name rule as unpackEx, but the path is not checked here.
				if(fileFullPath.toUpperCase().indexOf("UPDATE.APP") != -1){
					Qlog.i("HuaWei","package ok");
					return true;
				}
				
			}
		} catch (UpdateArchiveException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
    
    @Override
	public int getPackageSize(){   	
	    // A size of 0 means nothing has been fetched yet. Only a 200 response stores the content
	    // length, and any exception returns -1 without caching, so the next call tries again.
	    if (mPackageSize == 0){
	        HttpURLConnection conn = null;
    	    try {
	    		URL url = null;
		        url = new URL(super.getUrl());
		        conn = (HttpURLConnection) url.openConnection();			
		        conn.setConnectTimeout(3000);			
			    if(conn.getResponseCode()==200){
	    	    	mPackageSize = conn.getContentLength();
	    	    }
	       } catch (Exception e) {
	    	     e.printStackTrace();
	    	     return -1;
	       } finally {
	           if (conn != null)
	               conn.disconnect();
	       }
	    }
    	return mPackageSize;
    }
	@Override
	public String getSdcardPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	@Override
	public HttpURLConnection getConnection(int startPos, int endPos){
		URL url = null;
		try {
			url = new URL(this.getUrl());
			HttpURLConnection conn = null;
	        try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e2) {
				e2.printStackTrace();
			}			
			if (conn != null){
			    conn.setConnectTimeout(3000);
			    conn.setReadTimeout(3000);
			    // HTTP ranges are inclusive; e.g. startPos 0 and endPos 999 ask for 1000 bytes.
			    conn.setRequestProperty("Range", "bytes="+ startPos + "-"+ endPos);
			    return conn;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// Returns null if the URL is malformed or the connection cannot be opened.
		return null;
	}
}
