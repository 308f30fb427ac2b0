/*
 * Collects process information for the daemon by parsing shell "ps" and "/proc" listings and by
 * querying Android system services. The main path is getProcessRelationAndSha1. It parses one ps
 * snapshot and recursively climbs a process's parent chain. For each process it finds the package
 * file and the executable, hashes them with Utils.getSha1 and scans them with FileScanner.scanEx,
 * uploading files that score 40. It returns the results as a comma-separated list of JSON objects.
 * getExecutableFileByPid and checkFileType feed that path, while the other static helpers report
 * on the foreground activity, screen and keyguard state, and process names.
 */
package com.qihoo.mkiller.daemon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.daemon.protobuf.msg$ProcessChainReply;
import com.qihoo.mkiller.engine.FileScanner;
import com.qihoo.mkiller.engine.Upload;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Shell;
import com.qihoo.mkiller.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterceptUtil {
    private static final String TAG = InterceptUtil.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Reads the class name of the top activity of the most recent task, asking the activity
     * manager for just one running task.
     */
    public static String getCurrentActivity(Context ct) {
        ActivityManager am = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskList = am.getRunningTasks(1);
        RunningTaskInfo rtInfo = taskList.get(0);
        String cl = rtInfo.topActivity.getClassName();
        return cl;
    }

    /**
     * Runs "ps" once and returns {user, process name} from the first line whose PID equals pid, or
     * null when none does. The first word is the user, the next digits are the PID and the last
     * token is the name, so "u0_a12 1234 200 ... com.example.app" with pid 1234 gives {"u0_a12",
     * "com.example.app"}. The header line never matches because "PID" has no digits.
     */
    public static String[] getAppNameAndUserByPid(int pid) {
        String[] res = null;
        String psCmd = "ps";
        String out = Shell.exec(psCmd);
        String[] lines = out.split("\n");
        Pattern pattern = Pattern.compile("^(\\w+)\\W+(\\d+).*?\\W([\\.\\:\\w\\/\\-]+)$");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = pattern.matcher(lines[i]);
            if (m.find()) {
                String user = m.group(1);
                String spid = m.group(2);
                String procName = m.group(3);
                if (Integer.toString(pid).equals(spid)) {
                    res = new String[2];
                    res[0] = user;
                    res[1] = procName;
                    break;
                }
            }
        }
        return res;
    }

    public static String getExecutableFileByPid(int pid) {
        String exeFile = "";
        String lsExe = "ls -l /proc/" + pid;
        String output = "";
        String[] lines = null;
        try {
            // Probes for root: when "su -c id" prints "uid=0", /proc/<pid> is listed through su,
            // otherwise it is listed as the current user.
            String res = Shell.exec("su -c id");
            if (res != null && res.indexOf("uid=0") != -1) {
                output = Shell.execvEx("su", lsExe);
                lines = output.split("\n");
            } else {
                output = Shell.exec(lsExe);
                lines = output.split("\n");
            }
            if (lines == null) {
                return "";
            }

            // Takes the target of the "exe" symlink from the ls -l output, so a line ending "exe
            // -> /system/bin/sh" gives "/system/bin/sh". The result stays "" when no line matches
            // or any step throws.
            Pattern pattern = Pattern.compile("^[-lrwxd]+.*[\\d:]+\\W+exe\\s+->\\s+([\\/\\w:,]+)$");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = pattern.matcher(lines[i]);
                if (m.find()) {
                    exeFile = m.group(1);
                    break;
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
        return exeFile;
    }

    /**
     * Finds the ps line for pid and recurses into its parent first, so ancestor entries come
     * before this process's own entry. Recursion stops at parent PID 1 or 2: for pid 500 with
     * parent 300, whose parent is 1, the result is 300's entry, a comma, then 500's entry. A
     * process named zygote adds no entry. Only the first line with this PID is used.
     */
    private static String getProcessRelationAndSha1(int pid, String[] lines, String str, msg$ProcessChainReply reply) {
        String buf = "";
        String exeFile = "";
        String sha1 = "";
        String exeFileLevel = "";
        String pkgFileLeval = "";
        String pkgFile = "";
        String exeSha1 = "";
        String res = str;
        // Same layout as in getAppNameAndUserByPid, with a third group that captures the parent
        // PID.
        Pattern pattern = Pattern.compile("^(\\w+)\\W+(\\d+)\\W+(\\d+).*?\\W([\\.\\:\\w\\/\\-]+)$");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = pattern.matcher(lines[i]);
            if (m.find()) {
                String user = m.group(1);
                String spid = m.group(2);
                String sppid = m.group(3);
                String procName = m.group(4);
                if (Integer.toString(pid).equals(spid)) {
                    int ppid = Integer.valueOf(sppid);
                    if (ppid != 1 && ppid != 2) {
                        buf = getProcessRelationAndSha1(ppid, lines, str, reply);
                        res += buf;
                    }
                    if (procName.equals("zygote")) {
                        break;
                    }

                    pkgFile = "";
                    // A dotted name such as "com.example.app" is treated as a package and resolved
                    // to its installed APK path. Any other name, such as "/system/bin/sh", is used
                    // directly as a file path. An unknown package leaves pkgFile empty, so no
                    // package hash or level is recorded.
                    Pattern appPattern = Pattern.compile("^\\w+(?:\\.\\w+)+$");
                    Matcher appMatcher = appPattern.matcher(procName);
                    if (appMatcher.find()) {
                        PackageManager pm = App.getAppCtx().getPackageManager();
                        ApplicationInfo info = null;
                        try {
                            info = pm.getApplicationInfo(procName, PackageManager.GET_META_DATA);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        if (info != null) {
                            pkgFile = info.publicSourceDir;
                        } else {
                            pkgFile = "";
                        }
                    } else {
                        pkgFile = procName;
                    }

                    if (!TextUtils.isEmpty(pkgFile)) {
                        try {
                            int msgType = checkFileType(pkgFile);
                            File pf = new File(pkgFile);
                            pkgFileLeval = Integer.toString(FileScanner.scanEx(pkgFile));
                            sha1 = Utils.getSha1(pf);

                            // A file whose scan level is 40 is handed to Upload together with its
                            // type from checkFileType; the executable checks below follow the same
                            // rule.
                            if (pkgFileLeval.equals("40")) {
                                Upload.getInstance(App.getAppCtx()).upload(pkgFile, msgType);
                            }
                        } catch (NoSuchAlgorithmException e) {
                        } catch (IOException e) {
                        }

                    }

                    // When a reply is given, its entry for this PID supplies the executable path
                    // and hash, so the steps below do not compute them again. The public overload
                    // passes null and skips this block.
                    if (reply != null) {
                        for (int j = 0; j < reply.getInfoCount(); j++) {
                            if (reply.getInfo(j).getPid() == pid) {
                                exeSha1 = reply.getInfo(j).getSha1();
                                exeFile = reply.getInfo(j).getPath();
                                try {
                                    int msgType = checkFileType(exeFile);
                                    exeFileLevel = Integer.toString(FileScanner.scanEx(exeFile));
                                    if (exeFileLevel.equals("40")) {
                                        Upload.getInstance(App.getAppCtx()).upload(exeFile, msgType);
                                    }

                                } catch (Exception e) {

                                }

                            }
                        }
                    }

                    // Without a path from the reply, the path comes from the /proc exe link. If
                    // that is not a regular file, the loop moves on and no entry is written for
                    // this PID.
                    if (exeFile.isEmpty()) {
                        exeFile = InterceptUtil.getExecutableFileByPid(Integer.valueOf(spid));
                        File f = new File(exeFile);
                        if (!f.isFile()) {
                            continue;

                        }

                        if (!f.exists()) {
                            continue;
                        }
                    }

                    // The hash and the level are filled in here only when the reply did not
                    // provide them. A failed hash leaves exesha1 empty in the output.
                    if (exeSha1.isEmpty()) {
                        File f = new File(exeFile);
                        try {
                            exeSha1 = Utils.getSha1(f);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (exeFileLevel.isEmpty()) {
                        int msgType = checkFileType(exeFile);
                        exeFileLevel = Integer.toString(FileScanner.scanEx(exeFile));

                        if (exeFileLevel.equals("40")) {
                            Upload.getInstance(App.getAppCtx()).upload(exeFile, msgType);
                        }
                    }

                    // The separator goes in only once this PID's entry is sure to be added.
                    if (!TextUtils.isEmpty(res)) {
                        res += ",";
                    }
                    // Values are inserted as they are, for example
                    // {"procname":"sh","packagesha1":"...","packagelevel":"...","exename":"/system/bin/sh","exesha1":"...","exelevel":"..."}.
                    buf = "{\"procname\":\"" + procName + "\",\"packagesha1\":\"" + sha1 + "\",\"packagelevel\":\"" + pkgFileLeval + "\",\"exename\":\"" + exeFile + "\",\"exesha1\":\"" + exeSha1 + "\",\"exelevel\":\"" + exeFileLevel + "\"}";
                    res += buf;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Takes one ps snapshot and shares it across the whole recursive walk, so every ancestor is
     * resolved from the same listing. The chain starts from an empty string and no reply.
     */
    public static String getProcessRelationAndSha1(int pid, int malwareType) {
        String psCmd = "ps";
        String out = Shell.exec(psCmd);
        String[] lines = out.split("\n");

        return getProcessRelationAndSha1(pid, lines, "", null);
    }

    /**
     * Returns true when the power manager reports that the screen is not on.
     */
    public static boolean isScreenOff() {
        Context context = App.getAppCtx();
        PowerManager pm = (PowerManager) Utils.getSystemService(context, Context.POWER_SERVICE);
        return !pm.isScreenOn();

    }

    /**
     * Returns true while the keyguard restricts input, that is, while the lock screen is showing.
     */
    public static boolean isLockScreen() {
        KeyguardManager mKeyguardManager = (KeyguardManager) Utils.getSystemService(App.getAppCtx(), Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();

    }

    /**
     * Classifies a file by its first five bytes: 1 when it starts with "PK" (zip, which includes
     * APKs), 2 when bytes 1 to 3 are "ELF", otherwise 6. A file shorter than five bytes, or one
     * that cannot be opened, also gives 6.
     */
    public static int checkFileType(String fileName) {

        int res = 6;
        File file = new File(fileName);
        byte[] head = new byte[5];
        try {
            Qlog.d(TAG, file.getAbsolutePath());
            InputStream inputStream = new FileInputStream(file);
            int rsize = inputStream.read(head, 0, 5);
            inputStream.close();
            if (rsize != 5) {
                return res;
            }

            // "PK" zip header
            if (head[0] == 0x50 && head[1] == 0x4b) {
                res = 1;
            }

            // "ELF" header
            if (head[1] == 0x45 && head[2] == 0x4c && head[3] == 0x46) {
                res = 2;
            }

        } catch (Exception e) {
            Qlog.d(TAG, "", e);
            Qlog.d(TAG, "", e);
        }

        return res;
    }

    /**
     * Returns the process name of the running process with this PID, but only when that name
     * resolves through getApplicationInfo. If the name does not resolve, no process matches or the
     * query throws, the result is "". If several entries match, the last one wins.
     */
    public static String getAppName(int pID) {
        String processName = "";
        try {

            ActivityManager am = (ActivityManager) App.getAppCtx().getSystemService(Context.ACTIVITY_SERVICE);
            List l = am.getRunningAppProcesses();
            Iterator i = l.iterator();
            PackageManager pm = App.getAppCtx().getPackageManager();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
                try {
                    if (info.pid == pID) {
                        CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                        processName = info.processName;
                    }
                } catch (Exception e) {
                    // Name Not Found Exception
                }
            }

        } catch (Exception e) {
            processName = "";
        }
        return processName;
    }

}
