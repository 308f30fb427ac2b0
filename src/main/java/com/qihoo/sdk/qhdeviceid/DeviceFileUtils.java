/*
 * Stores strings in files encrypted by Crypto and guarded by the Device_File lock, and builds JSON
 * key-value stores on top of them. One store is a file under a channel-named directory on external
 * storage; the other is dc_cache_file under the app's files directory. Writes fill a _temp file
 * and rename it over the target instead of writing in place. Reads delete files that are too large
 * or fail to decrypt. JSON read-modify-write is synchronized only within this process; other
 * processes are held off per single read or write.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

class DeviceFileUtils {

    /**
     * Set on the first getExternalDir call, so the value of QHDevice.channel at that moment fixes
     * it for the process.
     */
    private static String SD_ROOT_IMEI_PATH;


    /**
     * 写文件名字，文件内容暂定是对称加密
     */
    static boolean writeFile(Context mContext, String localPath, String fileName, String data) {
        boolean result = false;
        // An empty localPath falls back to the external directory.
        if (TextUtils.isEmpty(localPath)) {
            localPath = getExternalDir();
        }

        if (!TextUtils.isEmpty(fileName)) {
            // 文字内容暂时不做判断
            if (data == null) {
                // Null data is stored as an empty string, encrypted like any other value.
                data = "";
            }

            FileOutputStream out = null;
            DeviceFileLock lock = null;
            try {
                // readFile takes the same lock name, so reads and writes of these files never
                // overlap across threads or processes.
                lock = DeviceFileLock.lockFor(mContext, "Device_File");
                lock.lock();
                File file = new File(localPath, fileName + "_temp");// 写文件
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    QHDeviceHelper.logDebug("FileUtils","开始创建文件" + fileName, null);
                    try {
                        file.createNewFile();
                        QHDeviceHelper.logDebug("FileUtils","文件" + fileName + "创建成功", null);
                    } catch (IOException e) {
                        QHDeviceHelper.logDebug("FileUtils","createNewFile", e);
                    }
                }
                // 文件内容: 对称加密
                byte[] content = Crypto.encrypt("360datacentersdk", data);
                out = new FileOutputStream(file, false);
                out.write(content);
                out.flush();
                // The result is true only if the rename succeeds. Any exception before it, or a
                // failed rename, returns false.
                boolean renamed = file.renameTo(new File(localPath, fileName));
                QHDeviceHelper.logDebug("FileUtils","file " + file.getAbsolutePath() + " rename is " + renamed,null);
                result = renamed;
            } catch (Throwable e) {
                QHDeviceHelper.logDebug("FileUtils", "", e);
            } finally {
                QHDeviceHelper.closeQuietly(out);
                if (lock != null) {
                    try {
                        lock.unlock();
                        lock.close();
                    } catch (Exception e) {
                    }
                }

            }
        }

        return result;
    }

    /**
     * 读取文件 , 默认对称解密
     */
    static String readFile(Context mContext, String filePath, String fileName) {
        // Same fallback to the external directory as in writeFile.
        if (TextUtils.isEmpty(filePath)) {
            filePath = getExternalDir();
        }
        File fie = new File(filePath, fileName);
        if (!fie.exists()) {
            // A missing file returns "" before any lock is taken.
            return "";
        }

        // Files over 102400 bytes are deleted and read as empty. A file of 102401 bytes is
        // removed; one of 102400 bytes is read.
        if(fie.length()>1024*100){
            QHDeviceHelper.logDebug("FileUtils","超出大小限制:" + (1024 * 100), null);
            fie.delete();
            return "";
        }

        String result = "";
        FileInputStream in = null;
        ByteArrayOutputStream os = null;
        DeviceFileLock lock = null;
        try {
            lock = DeviceFileLock.lockFor(mContext, "Device_File");
            lock.lock();
            in = new FileInputStream(fie);
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int lenth;
            while ((lenth = in.read(buffer)) > 0) {
                os.write(buffer, 0, lenth);
            }
            os.flush();
            byte[] content = os.toByteArray();

            result = Crypto.decrypt("360datacentersdk", content);
            QHDeviceHelper.logDebug("FileUtils",result, null);

        } catch (Throwable e) {
            // Any read or decrypt failure deletes the file, so the next JSON write starts again
            // from an empty object.
            fie.delete();
            QHDeviceHelper.logDebug("FileUtils", "", e);
            result = "";

        } finally {
            QHDeviceHelper.closeQuietly(in);
            QHDeviceHelper.closeQuietly(os);
            if (lock != null) {
                try {
                    lock.unlock();
                    lock.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    static String getExternalDir() {
        if (SD_ROOT_IMEI_PATH == null) {
            // Builds <external root>/<channel>/ and collapses doubled slashes. For example, a root
            // "/sdcard" with channel "abc" gives "/sdcard/abc/".
            SD_ROOT_IMEI_PATH = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + QHDevice.channel + "/").replace("//", "/");
        }
        // The directory is ensured on every call, not only the first.
        QHDeviceHelper.ensureDirectory(SD_ROOT_IMEI_PATH);
        return SD_ROOT_IMEI_PATH;
    }

    /**
     * Returns "" when the file is missing, empty or unreadable, or lacks the field. getString
     * returns a non-string value in its string form.
     */
    static String readJsonField(Context mContext, String fileName, String fieldName) {
        String value = "";
        try {
            String data = readFile(mContext, getExternalDir(), fileName);
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.has(fieldName)){
                    value = jsonObject.getString(fieldName);
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized so two in-process updates cannot overwrite each other's fields. The named field
     * is replaced and all other fields are kept.
     */
    static synchronized boolean writeJsonField(Context mContext, String fileName, String fieldName, String value) {
        try {
            String data = readFile(mContext, getExternalDir(), fileName);
            JSONObject jsonObject;
            if (TextUtils.isEmpty(data)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(data);
            }
            jsonObject.put(fieldName, value);
            return writeFile(mContext, getExternalDir(), fileName, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static String getInternalDir(Context mContext) {
        // Also the directory of dc_cache_file. It is created if absent on each call.
        String path = mContext.getFilesDir().getPath() + File.separator + "qhDeviceSDK";
        QHDeviceHelper.ensureDirectory(path);
        return path;
    }

    public static long readCachedLong(Context mContext, String key, long defaultValue) {
        // The value goes through a string so that the default and a stored value share one
        // Long.valueOf. Any read or JSON failure, or a stored value that getLong cannot convert,
        // yields the default. For example, a missing key with default 0 gives 0.
        String _value = defaultValue+"";
        try {
            String data = readFile(mContext, getInternalDir(mContext), "dc_cache_file");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.has(key)){
                    _value = jsonObject.getLong(key)+"";
                }
            }
        } catch (Throwable e) {
        }
        return Long.valueOf(_value);
    }

    public static String readCachedString(Context mContext, String key, String defaultValue) {
        // Any failure, a missing file or a missing key returns defaultValue unchanged.
        String _value = defaultValue;
        try {
            String data = readFile(mContext, getInternalDir(mContext), "dc_cache_file");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.has(key)){
                    _value = jsonObject.getString(key);
                }
            }
        } catch (Throwable e) {
        }
        return _value;
    }


    /**
     * Same read-modify-write as writeJsonField, but on dc_cache_file. Its successful rename is the
     * MOVED_TO event that CacheFileObserver acts on.
     */
    public static synchronized boolean writeCachedValue(Context mContext, String key, Object value) {
        try {
            String data = readFile(mContext, getInternalDir(mContext), "dc_cache_file");
            JSONObject jsonObject;
            if (TextUtils.isEmpty(data)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(data);
            }
            jsonObject.put(key, value);
            return writeFile(mContext, getInternalDir(mContext), "dc_cache_file", jsonObject.toString());

        } catch (Throwable e) {
            QHDeviceHelper.logDebug("FileUtils","", e);
        }
        return false;
    }
}
