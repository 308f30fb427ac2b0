/*
 * Verifies and extracts the downloaded update package on a background thread and reports each
 * stage to ActivityCheckUnpack by message code: 2 after an MD5 mismatch, 3 when extraction begins,
 * 4 for progress, 5 on an exception, 6 when done or when no unpack path is set, and 7 when the
 * user stops it. myStop runs on the stop-handler thread and getPercent runs on the timer thread,
 * so the fields they share are volatile.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Intent;
import android.os.Message;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;

import java.util.Timer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

class WorkThread extends Thread {

    private volatile Timer m_timer = null;
    private volatile ProgressMonitor m_progress_monitor = null;
    private volatile boolean m_bool_exit = false;
    final ActionCheckUnpack owner;

    public WorkThread(ActionCheckUnpack actionCheckUnpack) {
        super();
        owner = actionCheckUnpack;
    }

    public int getPercent() {
        // Copying the volatile field first means a concurrent myStop that nulls it cannot cause a
        // null dereference between the check and the call.
        ProgressMonitor monitor = m_progress_monitor;
        return monitor == null ? 0 : monitor.getPercentDone();
    }

    public void run() {
        Message message;
        // If the saved download info cannot be loaded, nothing happens at all, and the progress
        // screen is not opened.
        boolean loc_bool_loaded = SystemUpdateProxy.getSystemUpdateInstance().loadV5DownloadInfoFromLocal();
        if (loc_bool_loaded) {
            String loc_str_download_path;
            String loc_str_md5;
            Intent intent = new Intent(App.getAppCtx(), ActivityCheckUnpack.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(536870912);
            App.getAppCtx().startActivity(intent);

            loc_str_download_path = SystemUpdateProxy.getSystemUpdateInstance().m_str_download_path;
            loc_str_md5 = SystemUpdateProxy.getSystemUpdateInstance().m_str_md5;
            Qlog.i("ActionCheckUnpack", "getFileMD5 : begin ");
            String loc_str_file_md5 = Utils.getFileMD5(loc_str_download_path);
            Qlog.i("ActionCheckUnpack", (new StringBuilder()).append("getFileMD5 : end loc_str_file_md5 : ").append(loc_str_file_md5).append(" id: ").append(Thread.currentThread().getId()).toString());
            // The comparison ignores case, so an uppercase expected hash still matches the
            // computed one.
            if (!loc_str_file_md5.equalsIgnoreCase(loc_str_md5)) {
                message = new Message();
                message.what = 2;
                ActivityCheckUnpack.sendMsg(message);
                Qlog.i("ActionCheckUnpack", "sendMsg : MSG_CHECK_MD5_ERROR");
            } else if (SystemUpdateProxy.getSystemUpdateInstance().m_str_unpack_path.equals("")) {
                message = new Message();
                message.what = 6;
                ActivityCheckUnpack.sendMsg(message);
            } else if (m_bool_exit) {
                Qlog.i("ActionCheckUnpack", "m_bool_exit = true");
            } else {
                Qlog.i("ActionCheckUnpack", "m_bool_exit = false");
                try {
                    message = new Message();
                    message.what = 3;
                    ActivityCheckUnpack.sendMsg(message);
                    Qlog.i("ActionCheckUnpack", "sendMsg MSG_UNPACK_BEGIN");

                    ZipFile loc_zip_file = new ZipFile(loc_str_download_path);
                    // Entry names are decoded as GBK. An encrypted package falls through with no
                    // result message, so only the begin message is sent.
                    loc_zip_file.setFileNameCharset("GBK");
                    boolean is_encrypt = loc_zip_file.isEncrypted();
                    // no password is ever set, so only a plain package can be unpacked
                    if (!is_encrypt) {

                        m_progress_monitor = loc_zip_file.getProgressMonitor();
                        m_timer = new Timer();
                        // Progress is posted at once and then every 300 ms until the timer is
                        // cancelled.
                        m_timer.schedule(new UnpackProcessTask(owner, this), 0L, 300L);

                        // extractAll runs on this thread, so the monitor check below sees the
                        // result of the finished or cancelled extraction.
                        loc_zip_file.extractAll(SystemUpdateProxy.getSystemUpdateInstance().m_str_unpack_path + "/");
                        // myStop() clears the monitor, so null here means the user stopped the unpack
                        if (m_progress_monitor == null) {
                            Qlog.i("ActionCheckUnpack", "user stop!");
                            Message result_message = new Message();
                            result_message.what = 7;
                            ActivityCheckUnpack.sendMsg(result_message);
                        } else {
                            Message result_message = new Message();
                            result_message.what = 6;
                            ActivityCheckUnpack.sendMsg(result_message);
                            Qlog.i("ActionCheckUnpack", "unpack end");
                        }
                    }
                } catch (Exception e) {
                    Message error_message = new Message();
                    error_message.what = 5;
                    ActivityCheckUnpack.sendMsg(error_message);
                    Qlog.i("ActionCheckUnpack", "unpack error!");
                } finally {
                    // The field is read into a local because myStop may null it concurrently.
                    // Cancelling here stops the progress posts on every exit path, including
                    // errors.
                    Timer timer = m_timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
    }

    /**
     * Sets the exit flag, cancels the zip4j tasks and clears the monitor (which run reads as a
     * user stop), cancels the timer, and interrupts this thread.
     */
    public void myStop() {
        m_bool_exit = true;
        if (m_progress_monitor != null) {
            Qlog.i("ActionCheckUnpack", "m_progress_monitor.cancelAllTasks");
            m_progress_monitor.cancelAllTasks();
            m_progress_monitor = null;
        }
        if (m_timer != null) {
            Qlog.i("ActionCheckUnpack", "m_timer.cancel");
            m_timer.cancel();
            m_timer = null;
        }
        interrupt();
    }
}
