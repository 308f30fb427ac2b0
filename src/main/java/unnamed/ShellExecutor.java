/*
 * Runs shell commands as root through su (found on PATH by com.qihoo.mkiller.util.Shell). Every
 * call returns 0 for success and a negative number when su is missing or refuses, the command
 * fails, or it runs past its time limit (then it is killed).
 */
package unnamed;

import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Shell;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class ShellExecutor {

    private static final String TAG = "ShellExecutor";

    /** No su binary on this device. */
    public static final int ERR_NO_SU = -1;
    /** The command did not finish in time. */
    public static final int ERR_TIMEOUT = -2;
    /** su could not be started or its streams failed. */
    public static final int ERR_IO = -3;
    /** The command's output lacked the expected text. */
    public static final int ERR_UNEXPECTED_OUTPUT = -4;

    private static final long DEFAULT_TIMEOUT_MS = 60000;

    /** The result of one run: su's exit code (or an ERR_ code) and all it printed. */
    static class Result {
        int code;
        String output = "";
    }

    /** Runs cmd as root, giving up after timeoutMs milliseconds; su's exit code or an ERR_ code. */
    public static int runWithTimeout(String cmd, String timeoutMs) {
        return run(cmd, parse(timeoutMs, DEFAULT_TIMEOUT_MS)).code;
    }

    /** Runs cmd as root; 0 when its output contains expected, else an ERR_ code. */
    public static int runExpecting(String cmd, String expected) {
        Result r = run(cmd, DEFAULT_TIMEOUT_MS);
        if (r.code == ERR_NO_SU || r.code == ERR_IO || r.code == ERR_TIMEOUT) {
            return r.code;
        }
        return (expected != null && r.output.contains(expected)) ? 0 : ERR_UNEXPECTED_OUTPUT;
    }

    /** Runs cmd as root, giving up after timeoutSeconds seconds; su's exit code or an ERR_ code. */
    public static int execAsRoot(String cmd, String timeoutSeconds) {
        return run(cmd, parse(timeoutSeconds, DEFAULT_TIMEOUT_MS / 1000) * 1000).code;
    }

    private static long parse(String value, long def) {
        try {
            long v = Long.parseLong(value.trim());
            return v > 0 ? v : def;
        } catch (Exception e) {
            return def;
        }
    }

    static Result run(String cmd, long timeoutMs) {
        Result result = new Result();
        String su = Shell.findSuShellBin();
        if (su == null) {
            result.code = ERR_NO_SU;
            return result;
        }
        Process process = null;
        try {
            process = new ProcessBuilder(su).redirectErrorStream(true).start();
            final InputStream in = process.getInputStream();
            final ByteArrayOutputStream collected = new ByteArrayOutputStream();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buf = new byte[4096];
                    int len;
                    try {
                        while ((len = in.read(buf)) != -1) {
                            synchronized (collected) {
                                collected.write(buf, 0, len);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            reader.setDaemon(true);
            reader.start();
            OutputStream os = process.getOutputStream();
            try {
                os.write((cmd + "\nexit\n").getBytes());
                os.flush();
                os.close();
            } catch (Exception e) {
                // su may have refused and closed its input already; its exit code tells.
            }
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                result.code = ERR_TIMEOUT;
            } else {
                result.code = process.exitValue();
            }
            reader.join(1000);
            synchronized (collected) {
                result.output = collected.toString();
            }
        } catch (Exception e) {
            Qlog.e(TAG, "run " + cmd, e);
            result.code = ERR_IO;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
