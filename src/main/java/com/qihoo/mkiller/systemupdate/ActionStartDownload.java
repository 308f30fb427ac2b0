package com.qihoo.mkiller.systemupdate;

import android.content.Intent;
import android.os.Message;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载系统升级包：文件按线程数分段，每段用 Range 请求下载，各段已下载的字节数记在
 * download.db 的 info(path = url, thid, offset) 中，下次从记录处继续。进度通过
 * ActivityDownloading.sendMsg 发出：MSG_OFFSET(net_speed K/s, percent)、MSG_NET_ERROR、MSG_FINISH。
 * 下载完成后删除记录；用户退出或网络出错时保留记录。
 */
public class ActionStartDownload implements UpdateTranslation.Action {
	public static final String TAG = "ActionStartDownload";

	public static final int MAXTHREADNUM = 10;
	public static final int MAXRETRYTIMES = 5;

	static InfoDao g_DAO = UpdateTranslation.g_DAO;

	private static DownloadTask g_download_task = null;

	@Override
	public void execute(UpdateTranslation update_translation) {
		// 重试时先停掉上一次的下载
		sendExitMsg();

		if (!SystemUpdateProxy.getSystemUpdateInstance().loadV5DownloadInfoFromLocal()) {
			Qlog.i(TAG, "no download info");
			return;
		}

		Intent intent = new Intent(App.getAppCtx(), ActivityDownloading.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		App.getAppCtx().startActivity(intent);

		DownloadTask task = new DownloadTask(SystemUpdateProxy.getSystemUpdateInstance().m_str_url,
				SystemUpdateProxy.getSystemUpdateInstance().m_str_download_path,
				SystemUpdateProxy.getSystemUpdateInstance().m_str_size);
		synchronized (ActionStartDownload.class) {
			g_download_task = task;
		}
		task.start();
	}

	/**
	 * 是否有未完成的下载记录
	 */
	public static boolean hasDownloadRecords() {
		return g_DAO.getRecordNum() > 0;
	}

	/**
	 * 停止当前下载，保留断点记录
	 */
	public static void sendExitMsg() {
		DownloadTask task;
		synchronized (ActionStartDownload.class) {
			task = g_download_task;
			g_download_task = null;
		}
		if (task != null) {
			Qlog.i(TAG, "sendExitMsg");
			task.stopDownload();
		}
	}

	static void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		ActivityDownloading.sendMsg(msg);
	}

	static final class DownloadTask extends Thread {
		final String m_str_url;
		final String m_str_path;
		final String m_str_size;

		volatile boolean m_bool_exit = false;
		volatile boolean m_bool_error = false;

		long m_file_size;
		long m_done_size;
		long m_run_size;
		long m_start_time;
		long m_last_report_time;

		private PartThread[] m_threads;

		DownloadTask(String url, String path, String size) {
			m_str_url = url;
			m_str_path = path;
			m_str_size = size;
		}

		@Override
		public void run() {
			try {
				m_file_size = Long.parseLong(m_str_size);
			} catch (NumberFormatException e) {
				m_file_size = 0;
			}
			if (m_file_size <= 0) {
				Qlog.i(TAG, "bad file size " + m_str_size);
				sendMsg(ActivityDownloading.MSG_NET_ERROR);
				return;
			}

			File file = new File(m_str_path);
			// 记录属于别的地址，或记录在而文件已不在：从头下载
			boolean has_record = false;
			for (Object path : g_DAO.queryUndone()) {
				if (m_str_url.equals(path)) {
					has_record = true;
				} else {
					g_DAO.deleteAllRecords();
					has_record = false;
					break;
				}
			}
			if (has_record && !file.exists()) {
				g_DAO.deleteAllRecords();
				has_record = false;
			}
			if (!has_record && file.exists()) {
				file.delete();
			}

			try {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				RandomAccessFile raf = new RandomAccessFile(file, "rws");
				raf.setLength(m_file_size);
				raf.close();
			} catch (IOException e) {
				Qlog.e(TAG, "cannot create " + m_str_path, e);
				sendMsg(ActivityDownloading.MSG_NET_ERROR);
				return;
			}

			long part_size = (m_file_size + MAXTHREADNUM - 1) / MAXTHREADNUM;
			m_done_size = 0;
			m_threads = new PartThread[MAXTHREADNUM];
			for (int i = 0; i < MAXTHREADNUM; i++) {
				Info info = g_DAO.query(m_str_url, i);
				if (info == null) {
					info = new Info(m_str_url, i, 0);
					g_DAO.insert(info);
				}
				m_done_size += info.getOffset();
				long start = i * part_size;
				long end = Math.min(m_file_size, (i + 1) * part_size) - 1;
				m_threads[i] = new PartThread(this, info, start, end);
			}

			m_run_size = 0;
			m_start_time = System.currentTimeMillis();
			m_last_report_time = 0;
			if (m_bool_exit) {
				return;
			}
			for (int i = 0; i < MAXTHREADNUM; i++) {
				m_threads[i].start();
			}
			for (int i = 0; i < MAXTHREADNUM; i++) {
				try {
					m_threads[i].join();
				} catch (InterruptedException e) {
					break;
				}
			}

			if (m_bool_exit) {
				Qlog.i(TAG, "user exit");
				return;
			}
			if (m_bool_error) {
				Qlog.i(TAG, "net error");
				sendMsg(ActivityDownloading.MSG_NET_ERROR);
				return;
			}
			if (getDoneSize() == m_file_size && file.length() == m_file_size) {
				g_DAO.deleteAllRecords();
				Qlog.i(TAG, "download ok");
				Message msg = new Message();
				msg.what = ActivityDownloading.MSG_OFFSET;
				msg.getData().putInt("net_speed", 0);
				msg.getData().putInt("percent", 100);
				ActivityDownloading.sendMsg(msg);
				sendMsg(ActivityDownloading.MSG_FINISH);
			} else {
				Qlog.i(TAG, "size mismatch " + getDoneSize() + " " + m_file_size);
				sendMsg(ActivityDownloading.MSG_NET_ERROR);
			}
		}

		synchronized long getDoneSize() {
			return m_done_size;
		}

		/**
		 * 累计进度，每 300 毫秒最多报一次速度和百分比
		 */
		void addProgress(int count) {
			int percent;
			int speed;
			synchronized (this) {
				m_done_size += count;
				m_run_size += count;
				long now = System.currentTimeMillis();
				if (now - m_last_report_time < 300) {
					return;
				}
				m_last_report_time = now;
				float seconds = Math.max(now - m_start_time, 1) / 1000f;
				speed = (int) (m_run_size / seconds / 1024);
				percent = (int) (m_done_size * 100 / m_file_size);
			}
			Message msg = new Message();
			msg.what = ActivityDownloading.MSG_OFFSET;
			msg.getData().putInt("net_speed", speed);
			msg.getData().putInt("percent", percent);
			ActivityDownloading.sendMsg(msg);
		}

		/**
		 * 某段下载失败：停掉其余各段
		 */
		void onPartFailed() {
			m_bool_error = true;
			stopThreads();
		}

		void stopDownload() {
			m_bool_exit = true;
			stopThreads();
		}

		private void stopThreads() {
			PartThread[] threads = m_threads;
			if (threads != null) {
				for (int i = 0; i < threads.length; i++) {
					if (threads[i] != null) {
						threads[i].abort();
					}
				}
			}
		}
	}

	/**
	 * 下载一段 [m_start, m_end]，从 info 记录的偏移处继续
	 */
	static final class PartThread extends Thread {
		final DownloadTask m_task;
		final Info m_info;
		final long m_start;
		final long m_end;
		private volatile HttpURLConnection m_conn;

		PartThread(DownloadTask task, Info info, long start, long end) {
			m_task = task;
			m_info = info;
			m_start = start;
			m_end = end;
		}

		boolean stopped() {
			return m_task.m_bool_exit || m_task.m_bool_error;
		}

		void abort() {
			interrupt();
			HttpURLConnection conn = m_conn;
			if (conn != null) {
				conn.disconnect();
			}
		}

		@Override
		public void run() {
			int try_time = 0;
			while (!stopped()) {
				long pos = m_start + m_info.getOffset();
				if (pos > m_end) {
					return;
				}
				RandomAccessFile raf = null;
				InputStream in = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(m_task.m_str_url).openConnection();
					m_conn = conn;
					conn.setConnectTimeout(3 * 1000);
					conn.setReadTimeout(10 * 1000);
					conn.setRequestProperty("Range", "bytes=" + pos + "-" + m_end);
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_PARTIAL
							&& !(code == HttpURLConnection.HTTP_OK && pos == 0)) {
						throw new IOException("unexpected response " + code);
					}
					in = conn.getInputStream();
					raf = new RandomAccessFile(m_task.m_str_path, "rws");
					raf.seek(pos);
					byte[] buffer = new byte[64 * 1024];
					long left = m_end - pos + 1;
					int read;
					while (left > 0 && !stopped()
							&& (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
						raf.write(buffer, 0, read);
						left -= read;
						m_info.setOffset(m_info.getOffset() + read);
						g_DAO.update(m_info);
						m_task.addProgress(read);
						try_time = 0;
					}
					if (left > 0 && !stopped()) {
						throw new IOException("connection closed early");
					}
				} catch (IOException e) {
					if (stopped()) {
						return;
					}
					try_time++;
					Qlog.i(TAG, m_info.getThid() + " try:" + try_time + " net error " + e.getMessage());
					if (try_time >= MAXRETRYTIMES) {
						m_task.onPartFailed();
						return;
					}
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e1) {
						return;
					}
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (raf != null) {
							raf.close();
						}
					} catch (IOException e) {
					}
					m_conn = null;
				}
			}
		}
	}
}
