/*
 * Downloads a URL into a local file on the IntentService worker thread and reports to a
 * caller-supplied ResultReceiver under PROGRESS_CODE with a "progress" int: 0–99 while running,
 * 100 when done and the size matches, -1 on a size mismatch, and -2 on failure. Interrupted
 * downloads resume through a "download_record" preference holding "path|offset", which seeds both
 * the file seek and the HTTP Range request, and is updated on every exit that is not a complete
 * download.
 */
package com.qihoo.mkiller.daemon;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import unnamed.Logger;
import unnamed.NetworkUtils;

public class DownloadService extends IntentService {
	public DownloadService() {
		super(DownloadService.class.getSimpleName());
	}

	private static final String TAG = DownloadService.class.getSimpleName();

	private static final boolean DEBUG = false;
	private static final long DOWNLOAD_TIMEOUT_MS = 60 * 1000;
	public static final int RESULT_CODE = 1234;
	public static final int PROGRESS_CODE = 8344;

	private static final int MAX_CHUNK_SIZE = 300 * 1024;

	private boolean useTimeout = true;

	@Override
	protected void onHandleIntent(Intent intent) {
		// All three extras must be present; without them the method returns with no report at all.
		if (!intent.hasExtra("url") || !intent.hasExtra("receiver") || !intent.hasExtra("path")) {
			Logger.error(TAG, "invalid arg.");
			return;
		}
		String urlString = intent.getStringExtra("url");
		String downloadPath = intent.getStringExtra("path");
		// Any "timeout" extra, whatever its value, turns off the 60-second cap.
		useTimeout = !intent.hasExtra("timeout");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		if (urlString == null || downloadPath == null || receiver == null) {
			Logger.debug(TAG, "invalid arg. u=" + urlString + " p=" + downloadPath + " r=" + receiver);

			// A null url or path is still reported as -2 when a receiver exists.
			if (receiver != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("progress", -2);
				receiver.send(PROGRESS_CODE, bundle);
			}
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(App.getInstance()) || !NetworkUtils.isNetworkReachable()) {
			Logger.error(TAG, "[DS] network is unavailable");
			Bundle bundle = new Bundle();
			bundle.putInt("progress", -2);
			receiver.send(PROGRESS_CODE, bundle);
			return;
		}

		long startTime = System.currentTimeMillis();

		InputStream input = null;
		RandomAccessFile output = null;
		URL url = null;
		int byteRead = 0; // 每次读取的字节数
		int progress = 0;
		long readTimestamp = 0;

		long offset = 0L;// 记录从开始第一次下载到应用被杀时所下载的文件大小
		// An empty record starts a new "path|0" entry; a record for the same path resumes from its
		// offset, and one for another path is replaced and the download starts at 0. Example:
		// "/sdcard/a.apk|40960" with that same path seeks to 40960 and requests bytes=40960-.
		if (DefaultSharedPrefWrapper.get().getString("download_record", "").equals("")) {
			DefaultSharedPrefWrapper.get().setString("download_record", downloadPath + "|" + "0");
		} else {
			String str = DefaultSharedPrefWrapper.get().getString("download_record", "");
			String[] array = str.split("\\|");
			String path = array[0];
			if (path.equals(downloadPath)) {
				offset = Long.valueOf(array[1]);// 获取到第一次下载时所记录下来的值
			} else {
				DefaultSharedPrefWrapper.get().setString("download_record", downloadPath + "|" + "0");
			}

		}

		try {
			// "rws" writes content and metadata synchronously; seeking to the offset makes new
			// bytes follow the ones already saved.
			output = new RandomAccessFile(downloadPath, "rws");
			output.seek(offset);
		} catch (IOException e) {
			e.printStackTrace();
		}

		int serverFileSize = -1;
		URLConnection conn = null;

		try {
			url = new URL(urlString);
			conn = url.openConnection();
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(3 * 1000);
			// The first connection is used only to read the total length; the second one carries
			// the ranged request.
			serverFileSize = conn.getContentLength();
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
			conn = url.openConnection();

			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(3 * 1000);
			// The range runs from the resume offset to the full server size.
			conn.setRequestProperty("Range", "bytes=" + offset + "-" + serverFileSize);
			conn.connect();
			if (offset > 0 && conn instanceof HttpURLConnection
					&& ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
				offset = 0;
				if (output != null) {
					output.setLength(0);
					output.seek(0);
				}
			}
		} catch (MalformedURLException e) {
			Logger.errorWithThrowable(TAG, "", e);
		} catch (IOException e) {
			Logger.errorWithThrowable(TAG, "", e);
		}
		try {
			if (conn == null || output == null) {
				throw new IOException("download not started");
			}
			input = new BufferedInputStream(conn.getInputStream());
			byte[] buffer = new byte[1024];
			while (true) {
				byteRead = input.read(buffer);
				if (byteRead == -1) {
					if (serverFileSize <= 0) {
						progress = 100;
						Bundle resultData = new Bundle();
						resultData.putInt("progress", progress);
						receiver.send(PROGRESS_CODE, resultData);
						DefaultSharedPrefWrapper.get().setString("download_record", "");
					}
					output.close();
					break;
				}
				long timeUsed = System.currentTimeMillis() - startTime;
				// Elapsed time counts from startTime, which also covers the network checks; on
				// timeout the loop ends and the finally block reports -2 and saves the offset.
				if (useTimeout && timeUsed > DOWNLOAD_TIMEOUT_MS) {
					Logger.debug(TAG, "download timeout. timeUsed=" + timeUsed);
					output.close();
					break;
				}
				// 将数据写入文件
				try {
					output.write(buffer, 0, byteRead);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				offset += byteRead; // 累计文件的大小
				Logger.debug(TAG, "read : " + byteRead + " total : " + offset);
				if (serverFileSize <= 0) {
					continue;
				}
				// offset includes resumed bytes, so progress is measured against the whole file:
				// 500,000 of 1,000,000 bytes gives 50.
				progress = (int) ((100 * offset) / serverFileSize);
				if (progress < 100) {
					Bundle resultData = new Bundle();
					resultData.putInt("progress", progress);
					receiver.send(PROGRESS_CODE, resultData);
				} else if (progress == 100) {
					// At 100 the file length on disk is compared with the server size: a match
					// clears the record, a mismatch reports -1 and keeps the offset.
					readTimestamp = System.currentTimeMillis();
					File file = new File(downloadPath);
					if (file.length() == serverFileSize) {
						Bundle resultData = new Bundle();
						resultData.putInt("progress", progress);
						receiver.send(PROGRESS_CODE, resultData);
						DefaultSharedPrefWrapper.get().setString("download_record", "");
					} else {
						Bundle resultData = new Bundle();
						resultData.putInt("progress", -1);
						receiver.send(PROGRESS_CODE, resultData);
						DefaultSharedPrefWrapper.get().setString("download_record", downloadPath + "|" + String.valueOf(offset));
					}
					output.close();
					break;
				} else {
					Logger.error(TAG, "unsuspected progress. p=" + progress);
				}
			}
		} catch (IOException e) {
			Logger.error(TAG, e.getMessage());

		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				Logger.errorWithThrowable(TAG, "", e);
			}

			// Every exit short of 100 (early end of stream, timeout, I/O error) reports -2 and
			// stores the current offset so the next request resumes there.
			if (progress != 100) {
				Bundle resultData = new Bundle();
				resultData.putInt("progress", -2);
				receiver.send(PROGRESS_CODE, resultData);
				DefaultSharedPrefWrapper.get().setString("download_record", downloadPath + "|" + String.valueOf(offset));
			}
		}
	}
}
