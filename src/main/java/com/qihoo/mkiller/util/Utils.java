package com.qihoo.mkiller.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import unnamed.CryptoUtil;
import unnamed.HexUtil;

/**
 * Small helpers shared by the screens, services and engines: network state, permissions on any
 * API level, digests, DES text encryption, dialogs and toasts, storage paths.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** True when Wi-Fi is connected (cloud scanning and downloads use it only then). */
    public static boolean checkWifiAvailable(Context ctx) {
        return SysUtil.isWifiConnected(ctx);
    }

    public static Object getSystemService(Context ctx, String name) {
        return ContextHelper.getSystemService(ctx, name);
    }

    /**
     * Context.checkSelfPermission, called by reflection so that it also runs on releases before 6.0,
     * where every permission of the manifest is granted at install (PERMISSION_GRANTED).
     */
    public static int invokeCheckSelfPermission(Context ctx, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return PackageManager.PERMISSION_GRANTED;
        }
        try {
            Method m = Context.class.getMethod("checkSelfPermission", String.class);
            return (Integer) m.invoke(ctx, permission);
        } catch (Exception e) {
            Qlog.e(TAG, "checkSelfPermission", e);
            return ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }

    /** Activity.requestPermissions by reflection; nothing to ask before 6.0. */
    public static void invokeRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < 23 || activity == null) {
            return;
        }
        try {
            Method m = Activity.class.getMethod("requestPermissions", String[].class, int.class);
            m.invoke(activity, permissions, requestCode);
        } catch (Exception e) {
            Qlog.e(TAG, "requestPermissions", e);
        }
    }

    /** Lowercase hex MD5 of the file, or null when it can't be read. */
    public static String getFileMD5(String path) {
        if (path == null) {
            return null;
        }
        return CryptoUtil.md5HexOfFilePath(path);
    }

    /** Lowercase hex SHA-1 of the file's content. */
    public static String getSha1(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            FileHelper.closeQuietly(in);
        }
        return HexUtil.toHexString(digest.digest());
    }

    public static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /** Dismisses the dialog if it is showing; a dialog whose window is gone is left alone. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Qlog.e(TAG, "dismissDialog", e);
            }
        }
    }

    /** part as a whole percentage of total (rounded down); 0 when total is 0 or less. */
    public static int getPercent(int part, int total) {
        if (total <= 0) {
            return 0;
        }
        return (int) ((long) part * 100 / total);
    }

    /** DES encryption of the text under the MD5 of key, as hex; "" on failure. */
    public static String DES_encrypt(String content, String key) {
        return CryptoUtil.desEncrypt(content, key);
    }

    /** Reverses DES_encrypt; "" on failure. */
    public static String DES_decrypt(String content, String key) {
        return CryptoUtil.desDecrypt(content, key);
    }

    /**
     * Opens the newest copy of a data file: the one in the app's files directory (put there by an
     * update) when it exists, else the one shipped in the assets; null when there is neither.
     */
    public static InputStream openLatestInputFile(Context ctx, String name) {
        File updated = new File(ctx.getFilesDir(), name);
        if (updated.isFile()) {
            try {
                return new FileInputStream(updated);
            } catch (IOException e) {
                Qlog.e(TAG, "openLatestInputFile", e);
            }
        }
        try {
            return ctx.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    public static void showToast(Context ctx, int resId, int duration) {
        Toast.makeText(ctx, resId, duration).show();
    }

    /** The primary external storage directory when it is mounted, else null. */
    public static String getSDPathBySDKApi() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return sdCardExist ? Environment.getExternalStorageDirectory().toString() : null;
    }

    /**
     * The roots of all storage volumes the app can reach: the primary one (internal shared storage
     * on most devices) first, then each secondary volume such as an SD card.
     */
    public static ArrayList<String> getInternalAndExternalSDPath(Context ctx) {
        ArrayList<String> paths = new ArrayList<String>();
        String primary = getSDPathBySDKApi();
        if (primary != null) {
            paths.add(primary);
        }
        for (String root : getVolumeRoots(ctx)) {
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    /**
     * Volume roots from the app's external files directories (one per mounted volume, primary
     * first); each is cut before its "/Android/data/" part.
     */
    static ArrayList<String> getVolumeRoots(Context ctx) {
        ArrayList<String> roots = new ArrayList<String>();
        if (ctx == null || Build.VERSION.SDK_INT < 19) {
            return roots;
        }
        File[] dirs;
        try {
            dirs = ctx.getExternalFilesDirs(null);
        } catch (Exception e) {
            return roots;
        }
        if (dirs == null) {
            return roots;
        }
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            if (cut > 0) {
                path = path.substring(0, cut);
            }
            roots.add(path);
        }
        return roots;
    }
}
