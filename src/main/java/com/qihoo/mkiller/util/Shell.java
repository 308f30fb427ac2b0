/*
 * Runs commands through sh or su and checks whether the device grants root. Lookups walk
 * /system/bin, /system/xbin and the PATH entries to find a binary, and the root checks build on
 * them: isRoot and execOnSu run the su that findSuShellBin finds, while isSuValid and
 * checkSuAndRoot run "su" by name. The exec variants differ in three ways: whether stderr is
 * merged, whether output is kept line by line, and whether they wait for the process. getBusybox
 * extracts a bundled binary once and caches its path in a static field, and getCmdPrefix reads
 * that field to prefix commands.
 */
package com.qihoo.mkiller.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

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

public class Shell {
	private static final String TAG = Shell.class.getSimpleName();
	private static final boolean DEBUG = false;

	private static final String DEFAULT_CHARSET = "utf-8";
	private static final String PATH_SYSTEM_BIN = "/system/bin/";
	private static final String PATH_SYSTEM_XBIN = "/system/xbin/";

	private static final boolean bUseBusybox = true;
	private static final String ASET_BUSYBOX = "box";
	/**
	 * Cached location of the renamed busybox binary; stays null until an extraction and rename
	 * succeed, so getBusybox retries on each call until then.
	 */
	private static String busyboxPath = null;

	public static ArrayList sSuPkgNames;

    static {
        // Package names that hasSuApk probes one by one; the first one installed makes it return
        // true.
        sSuPkgNames = new ArrayList();
        sSuPkgNames.add("com.noshufou.android.su");
        sSuPkgNames.add("com.qihoo.root");
        sSuPkgNames.add("com.lbe.security.miui");
        sSuPkgNames.add("com.lbe.security.su");
        sSuPkgNames.add("com.lbe.security.shuame");
        sSuPkgNames.add("eu.chainfire.supersu");
        sSuPkgNames.add("com.miui.uac");
    }

	/**
	 * Returns the directory holding the file, not the full path. For example, with name "sh" and
	 * /system/bin/sh present, the result is "/system/bin/" with its trailing slash.
	 */
	public static String searchPath(String name) {

		if (name == null) {
			return null;
		}

		String path = null;
		path = PATH_SYSTEM_BIN;

		File file = new File(path, name);
		if (file.isFile()) {
			return path;
		}

		path = PATH_SYSTEM_XBIN;

		file = new File(path, name);
		if (file.isFile()) {
			return path;
		}

		path = System.getenv("PATH");

		if (TextUtils.isEmpty(path)) {
			return null;
		}

		// A PATH with no colon is a single directory and is checked directly instead of split.
		if (path.contains(":")) {
			for (String dir : path.split(":")) {
				file = new File(dir, name);
				if (file.isFile()) {
					return dir;
				}
			}

			return null;
		} else {
			file = new File(path, name);
			return file.isFile() ? path : null;
		}
	}

	/**
	 * Unlike searchPath, this returns the full file path and uses exists(), so a directory with
	 * the given name also matches.
	 */
	public static String findBin(String name) {

		String pathVariable = System.getenv("PATH");
		if (pathVariable != null && pathVariable.length() > 0) {
			String[] paths = pathVariable.split(":");
			for (String i : paths) {
				File file = new File(i, name);
				if (file.exists()) {
					return file.getPath();
				}
			}
		}

		return null;
	}

	public static String findSuShellBin() {

		String pathVariable = System.getenv("PATH");
		if (pathVariable != null && pathVariable.length() > 0) {
			String[] paths = pathVariable.split(":");
			for (String i : paths) {
				File file = new File(i, "su");
				if (file.exists()) {
					return file.getPath();
				}
			}
		}

		return null;
	}

	public static String findShShellBin() {

		String pathVariable = System.getenv("PATH");
		if (pathVariable != null && pathVariable.length() > 0) {
			String[] paths = pathVariable.split(":");
			for (String i : paths) {
				File file = new File(i, "sh");
				if (file.exists()) {
					return file.getPath();
				}
			}
		}

		return null;
	}

	public static boolean isRoot() {
		boolean root = false;
		try {
			String suBin = findSuShellBin();
			if (suBin == null) {
				return false;
			}

			// Runs "su -c id" from the root directory; the check passes only when the merged
			// output contains "root", for example a line with "uid=0(root)".
			String rst = exec(new File("/"), new String[] { suBin, "-c", "id" });
			if (!TextUtils.isEmpty(rst)) {
				root = (-1 != rst.indexOf("root"));
			}

			return root;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Requires two things: su must pass isSuValid, and listing /proc/1/fd through su must print
	 * something that does not contain "denied".
	 */
	public static boolean checkSuAndRoot() {
		if (isSuValid()) {
			String content = execv("su", "ls /proc/1/fd");
			if (!TextUtils.isEmpty(content) && content.indexOf("denied") < 0) {
				return true;
			}
		}

		return false;
	}

	public static boolean isSuValid() {

		if (TextUtils.isEmpty(findSuShellBin())) {
			return false;
		}

		boolean rst = false;
		Process proc = null;
		BufferedOutputStream out = null;
		try {
			proc = Runtime.getRuntime().exec("su");
			out = new BufferedOutputStream(proc.getOutputStream());
			// The commands are fed through su's stdin and followed by "exit", so su ends on its
			// own instead of waiting for more input.
			out.write("ls /proc/1/fd/1\n".getBytes());
			out.flush();
			out.write("exit\n".getBytes());
			out.flush();
			out.close();

			// Poll for the su process to finish
			final int ERROCDE = 99999;
			// Polls up to 30 times with 300 ms sleeps, about 9 seconds in all; exitValue throws
			// IllegalThreadStateException while su is still running.
			for (int i = 0; i < 30; i++) {
				try {
					int code = proc.exitValue();
					// Any exit code other than 99999 counts as success, so the result says su
					// finished, not that the command succeeded.
					if (code != ERROCDE) {
						return true;
					}

				} catch (IllegalThreadStateException e) {
				}

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}

			}
			return false;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (proc != null) {
				// Destroying the process also ends a su that never exited within the polling
				// window.
				proc.destroy();
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reads until end of stream in 1024-char chunks; an empty stream yields null, not "". The
	 * reader is not closed here.
	 */
	private static String readStrFromInputStream(InputStream is, String charset) throws IOException {

		BufferedReader r = new BufferedReader(new InputStreamReader(is, charset));
		char[] buf = new char[1024];
		StringBuilder output = new StringBuilder();
		int size;
		while ((size = r.read(buf)) != -1) {
			output.append(buf, 0, size);
		}
		String rst = output.length() > 0 ? output.toString() : null;

		return rst;
	}

	public static String exec(File directory, String... command) {

		String rst = null;
		ProcessBuilder pb = null;
		Process pr = null;
		InputStream in = null;

		try {
			// redirectErrorStream(true) merges stderr into stdout, and the current environment is
			// copied in so the child sees the same PATH.
			pb = new ProcessBuilder().command(command).redirectErrorStream(true).directory(directory);

			try {
				pb.environment().putAll(System.getenv());
			} catch (Exception e) {

			}

			pr = pb.start();
			in = pr.getInputStream();
			rst = readStrFromInputStream(in, DEFAULT_CHARSET);
			in.close();

			if (null != rst) {
				return rst;
			}

			in = pr.getErrorStream();
			rst = readStrFromInputStream(in, DEFAULT_CHARSET);

			return rst;
		} catch (Exception e) {

			// Returns null when the process fails to start or a read fails, and also when the
			// command printed nothing.
			return null;
		} finally {

			if (pr != null) {
				pr.destroy();
			}
		}

	}

	public static String execOnRoot(File directory, String command) {

		String suBin = findSuShellBin();
		if (suBin == null) {
			// sneakyThrow raises the checked Exception without a throws clause; the "throw"
			// keyword only satisfies the compiler, because sneakyThrow never returns.
			throw sneakyThrow(new Exception("The devices(" + Build.MODEL + ") has not rooted"));
		}

		Runtime runtime = Runtime.getRuntime();
		Process proc = null;

		try {
			// Starts su in the given working directory; a null environment array makes it inherit
			// this process's environment.
			proc = runtime.exec(suBin, null, directory);

			OutputStreamWriter os = new OutputStreamWriter(proc.getOutputStream());
			InputStream in = proc.getInputStream();
			InputStream err = proc.getErrorStream();

			os.write(command);
			os.write("\n");
			os.flush();
			os.write("exit\n");
			os.flush();

			// Output is read until su closes it, and only then is su waited on, so the command's
			// output is taken as a whole.
			String rst = null;
			rst = readStrFromInputStream(in, DEFAULT_CHARSET);
			in.close();
			proc.waitFor();

			if (null != rst) {
				return rst;
			}

			// Falls back to stderr only when stdout produced nothing; stderr is not merged here,
			// unlike exec(File, String...).
			rst = readStrFromInputStream(err, DEFAULT_CHARSET);

			return rst;
		} catch (Exception e) {
			return null;
		} finally {
			if (proc != null) {
				try {
					proc.destroy();
				} catch (Exception e) {
				}
			}
		}
	}

	public static String execOnSu(File directory, String... scripts) {
		String suBin = findSuShellBin();

		// isRoot starts a separate "su -c id" process first, so each call runs su twice. This
		// exception is raised outside the try block, so it is not wrapped in
		// AndroidRuntimeException.
		if (suBin == null || !isRoot()) {
			throw sneakyThrow(new Exception("The devices(" + Build.MODEL + ") has not rooted"));
		}

		Process process = null;
		try {
			ProcessBuilder processBuilder = new ProcessBuilder().command(suBin).redirectErrorStream(true)
					.directory(directory);
			try {
				processBuilder.environment().putAll(System.getenv());
			} catch (Exception e) {

			}
			process = processBuilder.start();

			OutputStream os = process.getOutputStream();
			InputStream in = process.getInputStream();
			InputStream err = process.getErrorStream();

			for (String str : scripts) {
				// Every script is ended with a newline so that each one runs as its own shell line
				// before the final "exit".
				if (!str.endsWith("\n")) {
					str += "\n";
				}

				os.write(str.getBytes());
				os.flush();
			}
			os.write("exit\n".getBytes());
			os.flush();
			os.close();

			String rst = null;
			// With redirectErrorStream(true) the error stream is empty, so in practice the result
			// comes from the stdout read that follows.
			rst = readStrFromInputStream(err, DEFAULT_CHARSET);
			if (TextUtils.isEmpty(rst)) {
				rst = readStrFromInputStream(in, DEFAULT_CHARSET);
			}
			process.waitFor();

			in.close();
			err.close();

			return rst;
		} catch (Exception e) {
			// Failures are rethrown as an unchecked AndroidRuntimeException instead of returning
			// null as execOnRoot does.
			throw new AndroidRuntimeException(e);
		} finally {
			if (process != null) {
				try {
					process.destroy();
				} catch (Exception e) {
				}
			}
		}

	}

	public static boolean hasSuCmd() {
		boolean rst = false;

		try {
			// Checks only that a file named su exists on PATH; nothing is run.
			if (findSuShellBin() != null) {
				rst = true;
			}
		} catch (Exception e) {
		}

		return rst;
	}

	public static boolean hasSuApk(Context context) {
		boolean rst = false;

		try {
			PackageManager pm = context.getPackageManager();
			for (Iterator<String> iter = sSuPkgNames.iterator(); iter.hasNext();) {
				String pkg = (String) iter.next();
				try {
					// An uninstalled package makes getPackageInfo throw NameNotFoundException,
					// which the inner catch skips so the loop tries the next name.
					PackageInfo pi = pm.getPackageInfo(pkg, 0);
					if (pi != null) {
						rst = true;
						break;
					}
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
		}

		return rst;
	}

	/**
	 * Returns "" on failure or when the command prints nothing. Each line read gets a "\n"
	 * appended, so output "a" then "b" becomes "a\nb\n".
	 */
	public static String exec(String cmd) {
		BufferedReader in = null;
		BufferedOutputStream out = null;
		Process process = null;

		String res = "";
		try {
			process = Runtime.getRuntime().exec("sh");

			out = new BufferedOutputStream(process
					.getOutputStream());
			in = new BufferedReader(new InputStreamReader(process
					.getInputStream()));

			// The appended " 2>&1" sends the command's stderr into stdout inside the shell, so a
			// single reader sees both.
			out.write((cmd + " 2>&1\n").getBytes());
			out.write("exit\n".getBytes());
			out.flush();
			out.close();

			res = "";

			String line;
			while ((line = in.readLine()) != null) {
				res += line;
				res += "\n";
			}

			in.close();

			process.waitFor();

		} catch (IOException ex) {
			ex.printStackTrace();

		} catch (InterruptedException ex) {
			ex.printStackTrace();

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}

		return res;
	}

	/**
	 * Writes the command and "exit" to the shell and returns without reading output or waiting for
	 * the process to finish.
	 */
	public static void exec(String shell, String cmd) {
		BufferedOutputStream out = null;
		Process process = null;
		try {
			Qlog.d(TAG, "Shell : execv : shell : "
					+ shell + " cmd : " + cmd);
			process = Runtime.getRuntime().exec(shell);
			out = new BufferedOutputStream(process.getOutputStream());

			out.write((cmd + " 2>&1\n").getBytes());
			out.write("exit\n".getBytes());
			out.flush();

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Lines are joined with no separator: output "a" then "b" gives "ab". checkSuAndRoot relies on
	 * this result only for emptiness and the "denied" search.
	 */
	public static String execv(String shell, String cmd) {
		BufferedReader in = null;
		BufferedOutputStream out = null;
		Process process = null;
		String res = "";
		try {
			Qlog.d(TAG, "Shell : execv : shell : "
					+ shell + " cmd : " + cmd);
			process = Runtime.getRuntime().exec(shell);

			out = new BufferedOutputStream(process
					.getOutputStream());
			in = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			out.write((cmd + " 2>&1\n").getBytes());
			out.write("exit\n".getBytes());
			out.flush();
			String line;
			while ((line = in.readLine()) != null) {
				Qlog.d(TAG, "read line : " + line);
				res += line;
			}
			process.waitFor();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		return res;
	}

	/**
	 * Same flow as execv, except that each line keeps a trailing "\n".
	 */
	public static String execvEx(String shell, String cmd) {
		BufferedReader in = null;
		BufferedOutputStream out = null;
		Process process = null;
		String res = "";
		try {
			process = Runtime.getRuntime().exec(shell);
			out = new BufferedOutputStream(process
					.getOutputStream());
			in = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			out.write((cmd + " 2>&1\n").getBytes());
			out.write("exit\n".getBytes());
			out.flush();
			String line;
			while ((line = in.readLine()) != null) {
				res += line + "\n";
			}
			process.waitFor();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		return res;
	}

	public static String getBusybox() {
		if (busyboxPath == null) {
			// Extracts the asset named "box" and requires the returned path to contain "box" after
			// its first character before it renames the file.
			String sourcePath = FileHelper.extractAssetFile(App.getAppCtx(), ASET_BUSYBOX);
			if (sourcePath != null && !"".equals(sourcePath) && sourcePath.indexOf(ASET_BUSYBOX) > 0
					&& new File(sourcePath).exists()) {

				// Swaps "/box" for "/busybox", so for example ".../files/box" becomes
				// ".../files/busybox". Every occurrence of "/box" in the path is replaced.
				String descPath = sourcePath.replace("/" + ASET_BUSYBOX, "/busybox");
				Shell.exec("mv " + sourcePath + " " + descPath);
				// The path is cached only if the mv left a file at the new name; chmod 755 runs
				// whether or not that is true.
				if (descPath != null && !"".equals(descPath) && new File(descPath).exists()) {
					busyboxPath = descPath;
				}
				Shell.exec("chmod 755 " + descPath);
			}
		}
		return busyboxPath;
	}

	/**
	 * Returns the busybox path plus a space for prefixing commands, or "" so that commands fall
	 * back to the plain shell tools.
	 */
	public static String getCmdPrefix() {
		if (bUseBusybox) {
			String busybox = getBusybox();
			if (busybox != null) {
				return busybox + " ";
			}
		}
		return "";
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown unchanged even
		// though it is checked.
		throw (T) thrown;
	}
}
