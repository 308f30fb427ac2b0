/*
 * Appends timestamped lines to one log file in the app's files directory, and builds a diagnostic
 * report from device and build properties, that log and two logs on external storage. Every writer
 * first calls checkLog, which sets the log path on first use, deletes an oversized file, and
 * creates a missing one with mode 644. Writes happen only while AppEnv.ENABLE_LOG is set, and
 * their IOExceptions are swallowed. The tag argument is never written; each line holds the date, a
 * one-letter level and the message. The three path fields are static state shared by every call,
 * with no locking.
 */
package com.qihoo.mkiller.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.env.AppEnv;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Qlog {
	private static final String TAG = Qlog.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final String NATIVE_LOG_NAME = "360/mkiller_native.log";
	private static final String WILCO_LOG_NAME = "360/mkiller_wilcort.log";
	/**
	 * Set only by checkLog, so getLogContent includes the main log only once some log call, or the
	 * hashing loop below, has run checkLog.
	 */
	private static String LOG_PATH = null;
	/**
	 * Rebuilt from EXTERNAL_STORAGE on each getLogContent call; when that variable is unset they
	 * keep their earlier value, initially null.
	 */
	private static String WILCO_LOG_PATH = null;
	private static String NATIVE_LOG_PATH = null;

	/**
	 * Builds a newline-separated key=value report: version, package, cid, root-service state,
	 * Wi-Fi state, android.os.Build fields and /proc/version, followed by the main log and the two
	 * external-storage logs when those files exist.
	 */
	public static String getLogContent()
	{
		StringBuilder sb = new StringBuilder();
		Context app = App.getAppCtx();
	    sb.append("ver=").append("1.3.0.1090").append("\n");
	    sb.append("pkg=").append(app.getPackageName()).append("\n");
	    sb.append("cid=").append(AppEnv.getCid(App.getAppCtx())).append("\n");
	    boolean is_root = DynRootManager.get().isRootServiceRunning();
	    sb.append("root=").append(is_root ? "1" : "0").append("\n");
	    // The device id goes through getMD5 first, so mid= carries its digest, not the raw id.
	    String device_id = com.qihoo.mkiller.util.SecurityUtil.getMD5(com.qihoo.mkiller.util.SystemUtils.getDeviceId(app));
	    sb.append("mid=").append(device_id).append("\n");
	    boolean isWifi = com.qihoo.mkiller.util.SysUtil.isWifiConnected(app);
	    sb.append("wifi=").append(isWifi ? "1" : "0").append("\n");
	    sb.append("MANUFACTURER=" + android.os.Build.MANUFACTURER).append("\n");
	    sb.append("MODEL=" + android.os.Build.MODEL).append("\n");
	    sb.append("SDK_INT=" + android.os.Build.VERSION.SDK_INT).append("\n");
	    sb.append("RELEASE=" + android.os.Build.VERSION.RELEASE).append("\n");
	    sb.append("INCREMENTAL=" + android.os.Build.VERSION.INCREMENTAL).append("\n");
	    sb.append("SDK=" + android.os.Build.VERSION.SDK).append("\n");
	    sb.append("BRAND=" + android.os.Build.BRAND).append("\n");
	    sb.append("BOARD=" + android.os.Build.BOARD).append("\n");
	    sb.append("DEVICE=" + android.os.Build.DEVICE).append("\n");
	    sb.append("FINGERPRINT=" + android.os.Build.FINGERPRINT).append("\n");
	    sb.append("PRODUCT=" + android.os.Build.PRODUCT).append("\n");
	    sb.append("HARDWARE=" + android.os.Build.HARDWARE).append("\n");
	    sb.append("BOOTLOADER=" + android.os.Build.BOOTLOADER).append("\n");
	    sb.append("ID=" + android.os.Build.ID).append("\n");
	    sb.append("KERNEL=" + SysUtil.readProcFile("/proc/version")).append("\n");
	    
	    // u3.log holds colon-separated paths; each existing non-symlink path has its MD5 written
	    // to the main log through o(), not to the report. Because the main log is read below,
	    // those lines reach the report when logging is enabled.
	    String listString = FileHelper.readFromTextFile(App.getAppCtx().getFilesDir() + "/u3.log");
	    if(listString != null) {
	    	String[] list = listString.split(":");
	    	if(list != null) {
	    		for(String path : list) {
	    			File file = new File(path);
	    			if (file.exists()) {
	                    // Only a return of exactly 1 is taken as a symlink and skipped; any other
	                    // value lets the file be hashed.
	                    if (QNativeHelper.getInstance().isSymlink(path) != 1) {
	                    		long s = SystemClock.uptimeMillis();
	                        String md5 = Utils.getFileMD5(path);
	                        long e = SystemClock.uptimeMillis() - s;
	                        
	                        o(TAG, md5 + " " + path);
	                    }
	                }
	    		}
	    	}
	    }
	    
	    if(LOG_PATH != null) {
	    	if(new File(LOG_PATH).exists()) {
	    		String content = FileHelper.readFromTextFile(LOG_PATH);
				sb.append(content);
				sb.append("\n");
	    	}
	    }
	    
	    Map<String, String> env = System.getenv();
		// A trailing slash is added when missing, so /sdcard becomes
		// /sdcard/360/mkiller_wilcort.log and /sdcard/360/mkiller_native.log.
		if(env.containsKey("EXTERNAL_STORAGE")) {
			WILCO_LOG_PATH = env.get("EXTERNAL_STORAGE");
			NATIVE_LOG_PATH = env.get("EXTERNAL_STORAGE");
			if(!WILCO_LOG_PATH.endsWith("/"))
				WILCO_LOG_PATH += "/";
			if(!NATIVE_LOG_PATH.endsWith("/"))
				NATIVE_LOG_PATH += "/";
			WILCO_LOG_PATH += WILCO_LOG_NAME;
			NATIVE_LOG_PATH += NATIVE_LOG_NAME;
		}
		if(WILCO_LOG_PATH != null && new File(WILCO_LOG_PATH).exists()) {
			sb.append(FileHelper.readFromTextFile(WILCO_LOG_PATH));
			sb.append("\n");
		}
		if(NATIVE_LOG_PATH != null && new File(NATIVE_LOG_PATH).exists()) {
			sb.append(FileHelper.readFromTextFile(NATIVE_LOG_PATH));
			sb.append("\n");
		}
	    
	    return sb.toString();
	}
		
	/**
	 * Must run before each write, since it is what assigns LOG_PATH; without it the first write
	 * would go to a null path.
	 */
	private static void checkLog() {
		if (LOG_PATH == null) {
			LOG_PATH = App.getAppCtx().getFilesDir().getAbsolutePath() + "/1.3.0.1090.log";
		}
		
		if (LOG_PATH != null) {
			File f = new File(LOG_PATH);
			if (f.exists()) {
				// An oversized file is deleted but not recreated in this call; the
				// create-and-chmod branch runs only on a call that finds the file absent.
				if (f.length() > 1000000L) {
					f.delete();
				}
			} else {
				try {
					f.createNewFile();
					String cmd = "chmod 644 " + LOG_PATH;
					// chmod runs as a separate process and is awaited so the mode is set before
					// writing; an interrupt restores the thread's interrupt flag, and the process
					// is destroyed either way.
					Process p = Runtime.getRuntime().exec(cmd);
					try {
						p.waitFor();
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					} finally {
						p.destroy();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * All stack-trace variants share one format: date, level letter, msg=, then one '->' line per
	 * frame. e must be non-null, since a NullPointerException from getStackTrace is not caught by
	 * the IOException handler.
	 */
	public static void t(String tag, String msg, Throwable e) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				
				StringBuilder sb = new StringBuilder();
				sb.append("msg=").append(msg).append("\n");
				StackTraceElement[] traces = e.getStackTrace();
				for (StackTraceElement trace : traces) {
					sb.append("->").append(trace.toString()).append("\n");
				}
				FileHelper.writeStringToFile(LOG_PATH,
						getDateString() + ":T:" + sb.toString(), true);
			} catch (IOException ee) {
			}
		}
	}

	public static void e(String tag, String msg, Throwable e) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				
				StringBuilder sb = new StringBuilder();
				sb.append("msg=").append(msg).append("\n");
				StackTraceElement[] traces = e.getStackTrace();
				for (StackTraceElement trace : traces) {
					sb.append("->").append(trace.toString()).append("\n");
				}
				FileHelper.writeStringToFile(LOG_PATH,
						getDateString() + ":E:" + sb.toString(), true);
			} catch (IOException ee) {
			}
		}
	}

	public static void d(String tag, String msg, Throwable e) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				
				StringBuilder sb = new StringBuilder();
				sb.append("msg=").append(msg).append("\n");
				StackTraceElement[] traces = e.getStackTrace();
				for (StackTraceElement trace : traces) {
					sb.append("->").append(trace.toString()).append("\n");
				}
				FileHelper.writeStringToFile(LOG_PATH,
						getDateString() + ":D:" + sb.toString(), true);
			} catch (IOException ee) {
			}
		}
	}

	public static void i(String tag, String msg, Throwable e) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				
				StringBuilder sb = new StringBuilder();
				sb.append("msg=").append(msg).append("\n");
				StackTraceElement[] traces = e.getStackTrace();
				for (StackTraceElement trace : traces) {
					sb.append("->").append(trace.toString()).append("\n");
				}
				FileHelper.writeStringToFile(LOG_PATH,
						getDateString() + ":I:" + sb.toString(), true);
			} catch (IOException ee) {
			}
		}
	}

	public static void v(String tag, String msg, Throwable e) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				
				StringBuilder sb = new StringBuilder();
				sb.append("msg=").append(msg).append("\n");
				StackTraceElement[] traces = e.getStackTrace();
				for (StackTraceElement trace : traces) {
					sb.append("->").append(trace.toString()).append("\n");
				}
				FileHelper.writeStringToFile(LOG_PATH,
						getDateString() + ":V:" + sb.toString(), true);
			} catch (IOException ee) {
			}
		}
	}

	public static void w(String tag, String msg, Throwable e) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				
				StringBuilder sb = new StringBuilder();
				sb.append("msg=").append(msg).append("\n");
				StackTraceElement[] traces = e.getStackTrace();
				for (StackTraceElement trace : traces) {
					sb.append("->").append(trace.toString()).append("\n");
				}
				FileHelper.writeStringToFile(LOG_PATH,
						getDateString() + ":W:" + sb.toString(), true);
			} catch (IOException ee) {
			}
		}
	}

	/**
	 * Message-only variants append one line, date:LEVEL:msg, with levels D, E, I, V, W, T and O
	 * matching the method name.
	 */
	public static void d(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":D:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}

	public static void e(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":E:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}

	public static void i(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":I:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}

	public static void v(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":V:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}

	public static void w(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":W:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}
	
	public static void t(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":T:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}
	
	/**
	 * Level O is used by getLogContent for the per-file MD5 lines.
	 */
	public static void o(String tag, String msg) {
		if (AppEnv.ENABLE_LOG) {
			try {
				checkLog();
				FileHelper.writeStringToFile(LOG_PATH, getDateString() + ":O:"
						+ msg + "\n", true);
			} catch (IOException ee) {
			}
		}
	}

	/**
	 * A new SimpleDateFormat per call means no instance of that non-thread-safe class is shared
	 * between callers.
	 */
	private static String getDateString() {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
				.format(new Date());
	}

}
