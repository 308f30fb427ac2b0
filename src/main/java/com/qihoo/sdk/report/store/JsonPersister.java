/*
 * Keeps a small JSON object in memory and mirrors it to a per-app-id file as one modified-UTF-8
 * string, written with writeUTF and read back with readUTF. The path is resolved lazily from
 * ConfigStore's context, so the shared instance may start empty and only reach its file on a later
 * put. That put merges the loaded file with entries stored before it. Each put rewrites the whole
 * object; reads use memory unless debugEnabled reloads the file first, and errors are logged and,
 * in debug mode, rethrown.
 */
package com.qihoo.sdk.report.store;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.StorageUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 轻量级JSON持久化方案 - SharePreference的替代方案({@link SharedPreferences})
 * 
 */
@SuppressLint("CommitPrefEdits")
public final class JsonPersister {
	protected static boolean debugEnabled = false;
	/**
	 * Created during class initialization, after debugEnabled is set, so the constructor's load
	 * always runs with forceRange false.
	 */
	private static JsonPersister instance = new JsonPersister();
	
	protected String filePath;
	protected File file;
	protected JSONObject data;
	
	private JsonPersister(){
		load(debugEnabled);
		if(data == null){
			data = new JSONObject();
		}
	}
	
	public static JsonPersister getInstance(){
		return instance;
	}
	
	@SuppressLint("SdCardPath") 
	private RandomAccessFile openFile(){
		RandomAccessFile raf = null;
		
		// Stays null while no context or app id is available, so each call retries and returns
		// null until both exist.
		if(filePath == null){
			Context context = ConfigStore.getContext();
			String app = LogUtil2.getAppId(context);
			if(context != null && app != null){
				filePath = StorageUtil.getStorageDir(context)+"QHA_JSON_PERSISTER_"+app;
			}
		}
		
		if(filePath != null){
			try{
				if(file == null){
					file = new File(filePath);
				}
				
				file.getParentFile().mkdirs();
				
				// Writes start at offset 0 without truncating, but readUTF reads only the
				// length-prefixed string, so bytes left over after a shorter write are ignored.
				raf = new RandomAccessFile(file, "rws");
			}catch(Throwable e){
				logError(e);
			}
    	}
		
		return raf;
	}
	private void load(boolean forceRange){
		RandomAccessFile raf = openFile();
		if(raf != null){
			String jsonData = null;
			try{
				// an empty file leaves the loaded data untouched
				if(raf.length() <= 0){
					return;
				}
				jsonData = raf.readUTF();
			}catch(Throwable e){
				logError(e);
			}finally{
				try{ 
					raf.close();
				}catch(Throwable e2){
					
				}
			}
			
			if(jsonData != null && jsonData.length() > 0){
				try {
					data = new JSONObject(jsonData);
				} catch (Throwable e) {
					logError(e);
				}
			}else if(forceRange){
				data = null;
			}
			
			if(data == null){
				data = new JSONObject();
			}
		}
	}
	private boolean hasKey(String key){
		// In debug mode every read reloads the file first, so changes written by another instance
		// or process are seen.
		if(debugEnabled){
			load(debugEnabled);
		}
		
		return data != null && data.has(key);
	}
	
	public final String getString(String key){
		String ret = null;
		
		if(hasKey(key)){
			try {
				ret = data.getString(key);
			} catch (Throwable e) {
				logError(e);
			}
		}
		
		return ret;
	}
	public final Long getLong(String key){
		Long ret = null;
		
		if(hasKey(key)){
			try {
				ret = data.getLong(key);
			} catch (Throwable e) {
				logError(e);
			}
		}
		
		return ret;
	}
	
	public final JsonPersister put(String key, Object value){
		if(data == null){
			data = new JSONObject();
		}
		
		try {
			if(filePath == null){
				// The path is still unknown, so entries put so far exist only in memory; after
				// loading, they are copied over the loaded ones. Example: memory {a:1} and file
				// {a:0,b:2} give {a:1,b:2}.
				JSONObject pending = data;
				load(false);
				if(data != pending){
					for(Iterator<?> it = pending.keys(); it.hasNext();){
						String k = (String) it.next();
						data.put(k, pending.get(k));
					}
				}
			}
			
			data.put(key, value);
			
			if(data != null){
				RandomAccessFile raf = openFile();
				if(raf != null){
					try{
						// writeUTF fails above 65535 encoded bytes; the error is only logged while
						// memory already holds the new value.
						raf.writeUTF(data.toString());
					}catch(Throwable e){
						logError(e);
					}finally{
						try{ 
							raf.close();
						}catch(Throwable e2){
							
						}
					}
				}
			}
		} catch (Throwable e) {
			logError(e);
		}
		
		return this;
	}
	
	private static void logError(Throwable e){
		LogUtil2.logError("QHA_JSON_PERSISTER", "", e);
		if(debugEnabled){
			throw new RuntimeException(e);
		}
	}
}
