/*
 * Runs shell commands with elevated rights, trying DynRootManager first and falling back to
 * WilcoRuntime, su, sh or a plain Runtime.exec. execAsync works on a background thread. It judges
 * success by whether a process named procName is running about two seconds after each attempt.
 * exec and syncExec run on the caller's thread and return a numeric code. syncExec's fallback goes
 * through exeNew, which feeds the command to a su or sh process and returns the combined output,
 * so the caller can search it for an expected marker string.
 */
package com.qihoo.mkiller.engine;

import android.text.TextUtils;

import com.qihoo.mkiller.util.ProcessUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Shell;
import com.qihoo.mkiller.wilco.WilcoRuntime;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootProxy {
    private static final String TAG = "RootProxy";
    private static final boolean DEBUG = true;

    /**
     * Returns at once, because the work runs on a new thread. When the root manager reports root,
     * that is the only attempt: success and failure are just logged and the thread ends. Otherwise
     * the root service is started and up to five fallbacks run in turn: su or sh, Runtime.exec,
     * Runtime.exec with a leading dot, su, then sh. Each is followed by a two-second wait and a
     * pid check, and the chain stops once procName has a pid.
     */
    public static void execAsync(final String procName, final String cmd) {
        Qlog.e(TAG, "execAsync " + cmd);
        new Thread(new Runnable() {

            @Override
            public void run() {
                int execret = -1;
                Qlog.e(TAG, "execAsync A");
                DynRootManager drm = DynRootManager.get();
                Qlog.e(TAG, "execAsync B");

                if (null != drm) {
					if (drm.hasRoot()) {
						Qlog.e(TAG, "execAsync C");
						if (DEBUG) {
							Qlog.d(TAG, "hasRoot " + cmd);
						}
						// A non-null reply counts as the command having run. The run is logged as
						// successful only if procName also has a positive pid after the two-second
						// pause.
						final String retStr = drm.execv(cmd, "-1");
						
						if (retStr != null) {
							execret = 0;							
						}
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						int pid = ProcessUtil.getPidByName(procName);
						Qlog.d(TAG, "pid : " + pid + " execRet : " + execret);
						if (0 == execret && pid > 0) {
							Qlog.e(TAG, "drexec ok. SUCCESS"
									+ ":ROOTSERVER=" + drm.isRootServiceRunning());
							return;
					    }
							
						Qlog.e(TAG, "FAILED" + ":ROOTSERVER="
								+ drm.isRootServiceRunning());
						return;
					} else {
						Qlog.e(TAG, "drm not ready yet.");
						// Starting the service does not wait for it to come up, so this run
						// carries on with the shell fallbacks below.
						DynRootManager.startRootService();
					}
				} else {
					Qlog.e(TAG, "drm is null.");
				}
                final int maxWaitCheckTime = 2 * 1000;

                if (null != Shell.findBin("su")) {
                    Shell.execv("su", cmd);
                    Qlog.d(TAG, "try 1 : su " + cmd);

                    try {
                        Thread.sleep(maxWaitCheckTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int pid = ProcessUtil.getPidByName(procName);
                    if (pid > 0) {
                        return;
                    }
                    // With a null procName nothing can be confirmed, so the chain ends after this
                    // first attempt whatever the pid check gave.
                    if (null == procName) {
                        return;
                    }
                } else {
                    Shell.execv("sh", cmd);
                    Qlog.d(TAG, "try 1 : sh " + cmd);
                    try {
                        Thread.sleep(maxWaitCheckTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int pid = ProcessUtil.getPidByName(procName);
                    if (pid > 0) {
                        return;
                    }
                    if (null == procName) {
                        return;
                    }
                }

                try {
                    Runtime.getRuntime().exec(cmd);
                    Qlog.d(TAG, "try 2 : " + cmd);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    Thread.sleep(maxWaitCheckTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int pid = ProcessUtil.getPidByName(procName);
                if (pid > 0) {
                    return;
                }
                if (null == procName) {
                    return;
                }
                try {
                    // Retries with the command prefixed by a dot. For example "/data/local/tmp/x"
                    // becomes "./data/local/tmp/x", which is a relative path.
                    Runtime.getRuntime().exec("." + cmd);
                    Qlog.d(TAG, "try 2_A : ." + cmd);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    Thread.sleep(maxWaitCheckTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pid = ProcessUtil.getPidByName(procName);
                if (pid > 0) {
                    return;
                }
                if (null == procName) {
                    return;
                }
                try {
                    Shell.execv("su", cmd);
                    Qlog.d(TAG, "try 3 : " + cmd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(maxWaitCheckTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pid = ProcessUtil.getPidByName(procName);
                if (pid > 0) {
                    return;
                }
                if (null == procName) {
                    return;
                }

                Shell.execv("sh", cmd);
                Qlog.d(TAG, "try 4 : " + cmd);
                try {
                    Thread.sleep(maxWaitCheckTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pid = ProcessUtil.getPidByName(procName);
                if (pid > 0) {
                    return;
                }
                if (null == procName) {
                    return;
                }

                // Reached only when all five attempts passed without procName showing a positive
                // pid.
                Qlog.e(TAG, "execAsync failed.");
            }

        }).start();
    }

    /**
     * Passes a null procName, so the three-argument form skips its pid-based checks before running
     * the command through su.
     */
    public static int exec(String cmd, String timeout) {
        return exec(cmd, timeout, null);
    }

    /**
     * Tries the root manager, then WilcoRuntime, then a su or sh shell. Returns 0 when the root
     * manager or WilcoRuntime reports success. Otherwise it returns the root manager's error code,
     * or -1 if the manager was absent or lacked root, even though the shell fallback below may
     * still have run the command.
     */
    public static int exec(String cmd, String timeout, String procName) {
        int drmret = -1;
        if (DEBUG) {
            Qlog.d(TAG, "exec" + cmd);
        }
        DynRootManager dm = DynRootManager.get();

        if (null != dm && dm.hasRoot()) {
            int r = dm.exec(cmd, timeout);
            if (r == 0) {
                return 0;
            } else {
                Qlog.e(TAG, "drerr(1) = " + r);
            }
            drmret = r;
        }
        
		Qlog.e(TAG, "drexec failed.");
		Qlog.d(TAG, "cmd : " + cmd);
		// If procName already has a pid other than -1, WilcoRuntime is skipped and the su branch
		// below also declines to run the command. Only the sh branch runs it regardless.
		if (ProcessUtil.getPidByName(procName) == -1
				&& WilcoRuntime.getInst().checkRoot()
				&& WilcoRuntime.getInst().exec(cmd)) {
			drmret = 0;
		} else {
			if (null != Shell.findBin("su")) {
				if (null != procName) {
					if (-1 == ProcessUtil.getPidByName(procName)) {
						Shell.exec("su", cmd);
						if (DEBUG) {
							Qlog.d(TAG, "exec procName" + procName
									+ " pid=" + ProcessUtil.getPidByName(procName));
						}
					}
				} else {
					Shell.exec("su", cmd);
				}
			} else {
				Qlog.w(TAG, "cannot find su.");
				// Without a su binary, the command runs in an ordinary sh whether or not procName
				// is already running.
				Shell.exec("sh", cmd);

			}
		}
		return drmret;
	}

	/**
	 * Starts su when that binary is found, else sh. Writes the command and an exit line to its
	 * stdin, then collects every output line into one string, each line ending in a newline.
	 * Returns an empty string if starting the shell or reading from it fails.
	 */
	private static String exeNew(String cmd) {
		BufferedReader br = null;
		BufferedOutputStream bos = null;
		String result = "";

		try {
			Process process = null;
			if (null != Shell.findBin("su")) {
				process = Runtime.getRuntime().exec("su");
			} else {
				process = Runtime.getRuntime().exec("sh");
			}
			bos = new BufferedOutputStream(process.getOutputStream());
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// Appending 2>&1 merges stderr into stdout, so error text is captured too and can
			// match the sign checked in syncExec.
			bos.write((cmd + " 2>&1\n").getBytes());// support error
			// display
			bos.write("exit\n".getBytes());
			// Flushing and closing stdin after the exit line lets the shell finish, so readLine
			// below reaches end of stream instead of blocking.
			bos.flush();
			bos.close();

			String line = null;
			while ((line = br.readLine()) != null) {
				result += line;
				result += "\n";
			}
			br.close();
			br = null;
			// Waits for the process only after all output has been read, so a full output pipe
			// cannot stall the shell before it exits.
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ex) {
				}
			}
		}

		return result;
	}

	/**
	 * Returns 0 when the root manager runs cmd with a 5000 timeout and reports 0. Otherwise it
	 * runs cmd through exeNew. When sign is non-empty, it returns -1 unless the output contains
	 * sign. With a null or empty sign it returns 0 whatever the command did.
	 */
	public static int syncExec(String cmd, String sign) {
		int ret = 0;
		if (DEBUG) {
			Qlog.d(TAG, "exec:" + cmd);
		}
		DynRootManager dm = DynRootManager.get();

		if (dm != null && dm.hasRoot()) {
			int r = dm.exec(cmd, "5000");
			if (DEBUG) {
				Qlog.d(TAG, "e=" + cmd + " r=" + r);
			}
			if (r == 0) {
				return 0;
			} else {
				Qlog.e(TAG, "drerr(1) = " + r);
			}
		}
		if (DEBUG) {
			Qlog.d(TAG, "drexec failed.");
			Qlog.d(TAG, "cmd : " + cmd);
		}
		String result = exeNew(cmd);
		if (DEBUG) {
			Qlog.d(TAG, result);
		}

		if (!TextUtils.isEmpty(sign)) {
			// Both sides are lowercased, so sign "Success" matches output "success\n" and yields
			// 0.
			if (result.toLowerCase().indexOf(sign.toLowerCase()) == -1)
				ret = -1;
		}

		return ret;
	}
	
}
