/*
 * Locates shell binaries through fixed system directories and the PATH variable, and decides
 * whether the device is rooted by checking for an su binary, known superuser packages and the
 * output of commands run through su. It also runs commands in sh or su child processes and returns
 * their text output. Every process-running method follows one pattern: start the shell, write the
 * command and then an exit line to its standard input, read output until end of stream, then wait
 * or destroy. The only shared mutable state is the cached busybox path, filled by getBusyboxPath
 * and reused by getBusyboxPrefix.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.qihoo.mkiller.app.App;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class RootUtils {
    /**
     * Charset used by readStream for process output in runCommandInDir, runAsRoot and
     * runAsRootCommands; the sh helpers decode with the platform default charset instead.
     */
    private static final String charsetName = "utf-8";
    private static final boolean suppressOutput = true;
    private static final boolean debugEnabled = false;
    private static final String systemBinDir = "/system/bin/";
    private static final String systemXbinDir = "/system/xbin/";
    private static final String busyboxName = "box";
    private static final String TAG =  RootUtils.class.getSimpleName();
    /**
     * Cached path of the extracted busybox; it stays null until getBusyboxPath succeeds, so a
     * failed extraction is attempted again on the next call. Access is not synchronized.
     */
    private static String busyboxPath = null;

    /**
     * Returns the directory, not the full path, holding a regular file named binName: /system/bin/
     * first, then /system/xbin/, then PATH. It returns null for a null name, an empty PATH or no
     * match. The fixed directories come back with a trailing slash and PATH entries without one,
     * so callers joining a file name must handle both forms.
     */
    public static String findBinaryDir(String binName) {
        String binaryDir = null;
        if (binName == null) {
            return binaryDir;
        }

        if (new File(systemBinDir, binName).isFile()) {
            return systemBinDir;
        }

        if (new File(systemXbinDir, binName).isFile()) {
            return systemXbinDir;
        }

        String envPaths = System.getenv("PATH");
        if (TextUtils.isEmpty(envPaths)) {
            return binaryDir;
        }

        // A PATH with no colon is one directory and is tested directly. Otherwise the first
        // matching entry wins: with PATH "/sbin:/vendor/bin" and the binary in both, "/sbin" is
        // returned.
        if (!envPaths.contains(":")) {
            binaryDir = new File(envPaths, binName).isFile() ? envPaths : null;
        } else {
            for (String path : envPaths.split(":")) {
                if (new File(path, binName).isFile()) {
                    binaryDir = path;
                    break;
                }
            }
        }
        return binaryDir;
    }

    /**
     * Unlike findBinaryDir, this scans only PATH, accepts any existing entry through exists rather
     * than isFile, and returns the joined path, such as "/system/xbin/su", or null.
     */
    public static String findBinaryPath(String binName) {
        String systemPaths = System.getenv("PATH");
        if (systemPaths != null && systemPaths.length() > 0) {
            for (String path : systemPaths.split(":")) {
                File ff = new File(path, binName);
                if (ff.exists()) {
                    return ff.getPath();
                }
            }
        }
        return null;
    }

    /**
     * The same PATH scan fixed to "su"; its result gates every root check and root command in this
     * class.
     */
    public static String findSuPath() {
        String systemPaths = System.getenv("PATH");
        if (systemPaths != null && systemPaths.length() > 0) {
            for (String path : systemPaths.split(":")) {
                File ff = new File(path, "su");
                if (ff.exists()) {
                    return ff.getPath();
                }
            }
        }
        return null;
    }

    /**
     * The same PATH scan fixed to "sh"; the shell helpers below do not use it and exec "sh" by
     * name.
     */
    public static String findShPath() {
        String systemPaths = System.getenv("PATH");
        if (systemPaths != null && systemPaths.length() > 0) {
            for (String path : systemPaths.split(":")) {
                File ff = new File(path, "sh");
                if (ff.exists()) {
                    return ff.getPath();
                }
            }
        }
        return null;
    }

    public static boolean hasRootUid() {
        boolean hasRootpermission = false;
        try {
            // Runs "su -c id" from "/" and reports root when the merged output contains "root"
            // anywhere, as in "uid=0(root) gid=0(root)". A missing su, empty output or any
            // exception gives false, and so does the "unknow" string that runCommandInDir returns
            // on failure, since it holds no "root".
            String suPath = findSuPath();
            if (suPath != null) {
                String output = runCommandInDir(new File("/"), suPath, "-c", "id");// 查询是否root权限
                if (!TextUtils.isEmpty(output)) {
                    hasRootpermission = output.indexOf("root") != -1;
                }
            }
        } catch (Exception ex) {
        }
        return hasRootpermission;
    }

    // 判断是否已经获取root权限
    // 测试 ls /proc/1/fd , 可访问则可用，不可以则禁用或未授权
    // su文件正常，测试可访问，可用
    // su文件正常，测试不可以访问，受限
    // su文件异常，测试不可访问, 或者su文件不存在，不可用
    public static boolean hasSuAccess() {
        if (isSuValid()) {// 判断su是否有效
            String runCommandInDir = runShellLogged("su", "ls /proc/1/fd");// 通过su执行测试命令
            // runShellLogged merges stderr through 2>&1 and joins lines with no separator, so a
            // "Permission denied" anywhere in the output makes this check return false.
            if (!TextUtils.isEmpty(runCommandInDir)
                    && runCommandInDir.indexOf("denied") < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过su执行测试命令，su进程在限定的轮询次数内退出则判定为有效，返回true。
     */
    public static boolean isSuValid() {
        BufferedOutputStream dStream = null;
        Log.e(TAG, "isSuValid");
        try {
            String suPath = findSuPath();
            boolean can = false;
            if (!TextUtils.isEmpty(suPath)) {
                String cmd = "ls /proc/1/fd/1\n";
                // su is started by name through Runtime.exec; suPath only decides whether an
                // attempt is made.
                Process run = Runtime.getRuntime().exec("su");
                dStream = new BufferedOutputStream(run.getOutputStream());
                dStream.write(cmd.getBytes());
                dStream.flush();

                dStream.write("exit\n".getBytes());
                dStream.flush();
                // Closing stdin after the exit line gives the shell end of input, so it can
                // terminate and the polling loop below can observe an exit.
                dStream.close();

                // Polls up to 30 times with 300 ms sleeps, so it waits about 9 seconds at most.
                // exitValue throws IllegalThreadStateException while su is still running; that is
                // swallowed and polling continues. Any exit code other than the compared constant
                // counts as valid.
                for (int i = 0; i < 30; i++) {
                    Log.e(TAG, "try : " + i);
                    try {
                        int ret = run.exitValue();
                        if (ret != 99999) {
                            can = true;
                            break;
                        }
                    } catch (IllegalThreadStateException e) {
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
                run.destroy();
            }
            return can;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dStream != null) {
                try {
                    dStream.close();
                } catch (Exception e) {
                }
            }

        }
        return false;
    }

    /**
     * Reads the whole stream to its end in 1024-char chunks, blocking until the process closes
     * that stream. It returns null rather than an empty string when nothing was read, and callers
     * use that null to fall back to the other stream.
     */
    private static String readStream(InputStream inputStream, String charset)
            throws IOException {
        BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream,
                charset));
        char[] readBuffer = new char[1024];
        StringBuilder builder = new StringBuilder();
        int len = -1;
        while ((len = bis.read(readBuffer)) != -1) {
            builder.append(readBuffer, 0, len);
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    public static String runCommandInDir(File workingDir, String... command) {
        String result = null;
        Process process = null;
        try {
            // The command runs directly without a shell, so its arguments, for example "su", "-c",
            // "id", are passed as they are, with no globbing or redirection. stderr is merged into
            // stdout.
            ProcessBuilder processBulder = new ProcessBuilder()
                    .command(command).redirectErrorStream(true)
                    .directory(workingDir);
            try {
                // Copies this process's environment into the child's; any failure here is ignored,
                // so the process still starts with the builder's default environment.
                Map<String, String> sysEnvs = System.getenv();
                Map<String, String> environment = processBulder.environment();
                environment.putAll(sysEnvs);
            } catch (Exception e) {
            }
            process = processBulder.start();
            InputStream inputStream = process.getInputStream();
            result = readStream(inputStream, charsetName);
            inputStream.close();
            if (result != null) {
                return result;
            } else {
                // With redirectErrorStream(true) the error stream has no data, so this fallback
                // yields null when the command printed nothing.
                result = readStream(process.getErrorStream(), charsetName);
                return result;
            }
        } catch (Exception ex) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only when an exception occurred. Callers receive this literal rather than null,
        // and the finally block has already destroyed the process.
        return "unknow";
    }

    /**
     * Starts the su found on PATH, writes the command and an exit line, reads stdout, waits for su
     * to end and falls back to stderr when stdout was empty. It throws when no su is found and
     * rethrows every later failure.
     */
    public static String runAsRoot(File workingDir, String command) throws Exception {
        Process process = null;
        String result = null;
        String suPath = findSuPath();
        if (suPath == null) {
            throw new Exception("The devices(" + Build.MODEL + ") has not rooted");
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(new String[]{suPath}, null, workingDir);
            OutputStreamWriter streamWriter = new OutputStreamWriter(
                    process.getOutputStream());
            InputStream inputStream = process.getInputStream();
            InputStream errorInputStream = process.getErrorStream();
            streamWriter.write(command);
            streamWriter.write("\n");
            streamWriter.flush();

            streamWriter.write("exit\n");
            streamWriter.flush();

            result = readStream(inputStream, charsetName);
            inputStream.close();
            process.waitFor();
            if (result != null) {
                return result;
            } else {
                result = readStream(errorInputStream, charsetName);
                return result;
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static String runAsRootCommands(File workingDir, String... commands) throws Exception {
        String suPath = null;
        Process process = null;
        String result = null;
        suPath = findSuPath();
        // Both an su on PATH and a successful hasRootUid are required, so each call first runs "su
        // -c id" before the real session starts.
        if (suPath == null || !hasRootUid()) {
            throw new Exception("The devices(" + Build.MODEL + ") has not rooted");
        }
        try {
            ProcessBuilder processBuilder = new ProcessBuilder()
                    .command(suPath).redirectErrorStream(true)
                    .directory(workingDir);
            try {
                Map<String, String> sysEnvs = System.getenv();
                Map<String, String> environment = processBuilder.environment();
                environment.putAll(sysEnvs);
            } catch (Exception e) {
            }
            process = processBuilder.start();

            OutputStream outputStream = process.getOutputStream();
            InputStream inputStream = process.getInputStream();
            InputStream errorInputStream = process.getErrorStream();
            // A newline is appended only when missing, so "ls /data" and "ls /data\n" are sent the
            // same way. The commands run in order within one su session.
            for (String command : commands) {
                if (!command.endsWith("\n")) {
                    command += "\n";
                }
                outputStream.write(command.getBytes());
                outputStream.flush();
            }

            // The exit line ends the session, and closing stdin gives su end of input; without
            // both, the reads below would block.
            outputStream.write("exit\n".getBytes());
            outputStream.flush();
            outputStream.close();

            // Because stderr is merged, the error stream normally yields null, and
            // TextUtils.isEmpty then sends the read to stdout.
            result = readStream(errorInputStream, charsetName);
            if (TextUtils.isEmpty(result)) {
                result = readStream(inputStream, charsetName);
            }
            process.waitFor();
            inputStream.close();
            errorInputStream.close();
            return result;
        } catch (Exception ex) {
            // Failures after launch are wrapped and rethrown as
            // AndroidRuntimeException.
            throw new AndroidRuntimeException(ex);
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * check the binary su is available.
     */
    public static boolean hasSuAvailable() {
        boolean ret;
        // Only checks that an su entry exists on PATH and does not run it, so a present but denied
        // su still gives true.
        try {
            String suPath = findSuPath();
            ret = suPath != null;
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    /**
     * Package names probed by hasRootPackage. The list is public and mutable, so other code can
     * add names before a check.
     */
    public static ArrayList rootPackages = new ArrayList();
    static {
        rootPackages.add("com.noshufou.android.su");
        rootPackages.add("com.qihoo.root");
        rootPackages.add("com.lbe.security.miui");
        rootPackages.add("com.lbe.security.su");
        rootPackages.add("com.lbe.security.shuame");
        rootPackages.add("eu.chainfire.supersu");
        rootPackages.add("com.miui.uac");
    }

    /**
     * check the SuperUser app is installed
     */
    public static boolean hasRootPackage(Context context) {
        try {
            // Returns true at the first listed package that PackageManager reports as installed.
            // getPackageInfo throws for an absent package, and that is caught per package so the
            // scan goes on to the next name.
            PackageManager pm = context.getPackageManager();
            for (Iterator iterator = rootPackages.iterator(); iterator.hasNext(); ) {
                String pkg = (String) iterator.next();
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
                    if (pkgInfo != null) {
                        return true;
                    }
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public static String runShCommand(String command) {
        BufferedOutputStream dStream = null;
        Process exec = null;
        String result = "";
        BufferedReader reader = null;
        try {
            // Runs one command in sh with stderr merged through 2>&1 and returns every output line
            // followed by "\n". On failure, or when nothing is printed, it returns an empty
            // string.
            exec = Runtime.getRuntime().exec("sh");
            dStream = new BufferedOutputStream(exec.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
            String cmd = command + " 2>&1\n";
            dStream.write(cmd.getBytes());
            dStream.write("exit\n".getBytes());
            dStream.flush();
            // stdin is closed before reading so sh sees end of input after the exit line and the
            // readLine loop can end.
            dStream.close();
            String str = "";
            while ((str = reader.readLine()) != null) {
                result += str;
                result += "\n";
            }
            reader.close();
            reader = null;
            exec.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
                reader = null;
            }
            if (dStream != null) {
                try {
                    dStream.close();
                } catch (Exception e) {
                }
                dStream = null;
            }
        }
        return result;
    }

    /**
     * Starts the shell, writes the command and an exit line, and returns without reading output or
     * waiting, so the command may still be running when this method returns.
     */
    public static void sendShellCommand(String shell, String command) {
        BufferedOutputStream dStream = null;
        try {
            Logger.debug(TAG, "Shell : execv : shell : " + shell + " cmd : " + command);
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(shell);
            dStream = new BufferedOutputStream(process.getOutputStream());
            String cmd = command + " 2>&1\n";
            dStream.write(cmd.getBytes());
            dStream.write("exit\n".getBytes());
            dStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dStream != null) {
                try {
                    dStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Like runShellWithPath, but it logs each line and joins lines with no separator, so output
     * "a" and "b" becomes "ab". hasSuAccess only searches this result for a substring.
     */
    public static String runShellLogged(String shell, String command) {
        BufferedReader reader = null;
        BufferedOutputStream dStream = null;
        String result = "";
        try {
            Logger.debug(TAG, "Shell : execv : shell : " + shell + " cmd : " + command);
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(shell);
            dStream = new BufferedOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cmd = command + " 2>&1\n";
            dStream.write(cmd.getBytes());
            dStream.write("exit\n".getBytes());
            dStream.flush();
            String str = "";
            while ((str = reader.readLine()) != null) {
                Logger.debug(TAG, "read line : " + str);
                result += str;
            }
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
                reader = null;
            }
            if (dStream != null) {
                try {
                    dStream.close();
                } catch (Exception e) {
                }
                dStream = null;
            }
        }
        return result;
    }

    /**
     * The shell is resolved by name by Runtime.exec, for example "su" or "sh". Each output line,
     * with stderr merged, is returned followed by "\n", and the method waits for the shell to
     * exit.
     */
    public static String runShellWithPath(String shell, String command) {
        BufferedReader reader = null;
        BufferedOutputStream dStream = null;
        String result = "";
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(shell);
            dStream = new BufferedOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cmd = command + " 2>&1\n";
            dStream.write(cmd.getBytes());
            dStream.write("exit\n".getBytes());
            dStream.flush();
            String str = "";
            while ((str = reader.readLine()) != null) {
                result += str;
                result += "\n";
            }
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
                reader = null;
            }
            if (dStream != null) {
                try {
                    dStream.close();
                } catch (Exception e) {
                }
                dStream = null;
            }
        }
        return result;
    }

    public static String getBusyboxPath() {
        if (busyboxPath == null) {
            // On first use, copies the asset "box" into app storage through FileUtils and renames
            // it to "busybox" in the same directory with mv, run through sh. The path is cached
            // only if the renamed file exists. indexOf > 0 requires the name to appear after the
            // first character, as in ".../files/box".
            String retPath = FileUtils.copyAssetToFiles(App.getContext(), busyboxName);
            if (retPath != null && !"".equals(retPath) && retPath.indexOf(busyboxName) > 0
                    && new File(retPath).exists()) {
                // Every "/box" in the path is replaced, so "/data/data/pkg/files/box" becomes
                // "/data/data/pkg/files/busybox".
                String newName = retPath.replace("/" + busyboxName, "/busybox");
                runShCommand("mv " + retPath + " " + newName);
                if (newName != null && !"".equals(newName) && new File(newName).exists()) {
                    busyboxPath = newName;
                }
                // chmod 755 runs after the path is cached and is also attempted when the rename
                // failed; it makes the binary executable for later commands.
                runShCommand("chmod 755 " + newName);
            }
        }
        return busyboxPath;
    }

    /**
     * Returns the busybox path plus a space, to be prepended to a command as in "/data/.../busybox
     * ls". When extraction failed it returns an empty string, so the command runs with the
     * system's own tools.
     */
    public static String getBusyboxPrefix() {
        String bbPath = getBusyboxPath();
        return bbPath != null ? bbPath + " " : "";
    }
}
