/*
 * Keeps a text file as a list of byte ranges, one per line, so lines can be read by index, the
 * last line replaced, a line appended or the first line deleted. reload() creates the file and its
 * parent folders if needed, then scans it once to build the LineRange list that the other methods
 * read through the same open file. Each method that writes ends by calling reset(), which closes
 * the file, clears the list and clears ready. After that, reload() must run again before any later
 * call works; until then they return 0, an empty array or false.
 */
package com.qihoo.sdk.report.common;

import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class LineFile {
	/**
	 * Lines longer than this many bytes are read back as an empty array instead of being loaded.
	 */
	private long maxLineBytes = 20480L;
	private List lines = new ArrayList(64);
	private String path = "";
	private RandomFile file = null;
	/**
	 * Set only when reload() finishes its scan; every public method except reload() and reset()
	 * checks it first.
	 */
	private boolean ready = false;

	public LineFile(String filePath) {
		path = filePath;
		reload();
	}

	public final void reload() {
		LogUtil2.logInfo("LineFile", "reload");
		reset();
		try {
			File localfile = new File(path);
			if (!localfile.getParentFile().exists()) {
				localfile.getParentFile().mkdirs();
			}
			if (!localfile.exists()) {
				LogUtil2.logInfo("LineFile", "开始创建文件" + path);
				try {
					localfile.createNewFile();
					LogUtil2.logInfo("LineFile", "文件" + path + "创建成功");
				} catch (Throwable tempE) {
					LogUtil2.logError("LineFile", "", tempE);
				}
			}
			file = new RandomFile(path, "rws");
			long fp = file.getFilePointer();
			boolean hasStart = true;

			// Scans byte by byte: CR or LF ends the current line, but only LF starts the next, so
			// CRLF yields one line; for "ab\r\ncd" the ranges are [0,2) and [4,6).
			for (int c = file.read(); c != -1; c = file.read()) {
				if ((c == 10 || c == 13) && hasStart) {
					long end = file.getFilePointer() - 1L;
					lines.add(new LineRange(this, fp, end));
					hasStart = false;
				}

				if (c == 10) {
					fp = file.getFilePointer();
					hasStart = true;
				}
			}

			// The text after the last LF is always added as a final range, so an empty file gives
			// one empty range and "ab\n" ends with an empty range.
			long end = file.getFilePointer();
			lines.add(new LineRange(this, fp, end));
			ready = true;
			return;
		} catch (Throwable e) {
			ready = false;
			LogUtil2.logError("LineFile", "", e);

		}
	}

	public final int getLineCount() {
		try {
			if (!ready) {
				if (QHStatAgent.isLoggingEnabled()) {
					Log.w("LineFile", "isReady=false");
				}
				return 0;
			}
			// An empty file still holds the one empty range from reload(), so zero length is
			// reported as no lines.
			return (int) (file.length() == 0L ? 0 : lines.size());
		} catch (Throwable e) {
			LogUtil2.logError("LineFile", "", e);
		}
		return 0;
	}

	public final byte[] readLine(int index) {
		byte[] res;
		try {
			if (!ready) {
				if (QHStatAgent.isLoggingEnabled()) {
					Log.w("LineFile", "isReady=false");
				}
				return new byte[0];
			}
			LineRange range = (LineRange) lines.get(index);
			long start = range.start;
			// Ranges are end-exclusive, so this is the line's byte count without its terminator.
			long res1 = (int) (range.end - start);
			if (res1 > maxLineBytes) {
				return new byte[0];
			}
			res = new byte[(int) res1];
			file.seek(start);
			file.read(res, 0, (int) res1);
		} catch (Throwable e) {
			LogUtil2.logError("LineFile", "", e);
			return new byte[0];
		}
		return res;
	}

	public final byte[] readLastLine() {
		int count = getLineCount();
		int index = count - 1;
		// On an empty file index 0 is the single empty range, so an empty array comes back.
		return readLine(index < 0 ? 0 : index);
	}

	public final synchronized boolean replaceLastLine(byte[] data)
			throws IOException {
		boolean res = false;
		if (!ready) {
			if (QHStatAgent.isLoggingEnabled()) {
				Log.w("LineFile", "isReady=false");
			}
			return false;
		}
		int count = getLineCount();
		int start = count - 1;
		if (start < 0) {
			start = 0;
		}
		// Truncates at the last line's start and writes data there; the LF before it stays, and no
		// terminator is added after data.
		long pos = ((LineRange) lines.get(start)).start;
		file.setLength(pos);
		file.seek(pos);
		file.write(data);
		reset();
		res = true;
		return res;
	}

	public final synchronized boolean appendLine(byte[] data) throws IOException {
		LogUtil2.logInfo("LineFile", "appenLine");
		if (!ready) {
			if (QHStatAgent.isLoggingEnabled()) {
				Log.w("LineFile", "isReady=false");
			}
			return false;
		}
		file.seek(file.length());
		// The separator LF is written only between lines, so after an append the file does not end
		// with one.
		if (file.length() > 0L) {
			file.write(10);
		}
		file.write(data);

		reset();
		return true;
	}

	public final synchronized boolean deleteFirstLine() {
		LogUtil2.logInfo("LineFile", "deleteLine: count: 1");
		if (!ready) {
			if (QHStatAgent.isLoggingEnabled()) {
				Log.w("LineFile", "isReady=false");
			}
			return false;
		}

		int deleteCount = 1;
		int lineCount = lines.size();
		// Uses the raw range count: with one range or fewer the whole file is deleted instead of
		// copied.
		if (deleteCount >= lineCount) {
			reset();

			File localFile = new File(path);
			StorageUtil.deleteFile(localFile);
			return true;
		}

		// Copies everything from the second line's start into path + ".tmp", then swaps it in;
		// returns true only when the original is deleted.
		long pos = ((LineRange) lines.get(deleteCount)).start;

		String tempFileName = path + ".tmp";
		File tempFile = new File(tempFileName);

		if (tempFile.exists()) {
			StorageUtil.deleteFile(tempFile);
		}
		OutputStream newFileStream = null;

		try {
			tempFile.createNewFile();
			newFileStream = new FileOutputStream(tempFile, true);

			byte[] buffer = new byte[1024];
			file.seek(pos);
			for (int n = file.read(buffer); -1 != n; n = file.read(buffer)) {
				newFileStream.write(buffer, 0, n);
			}

			File localFile = new File(path);

			if (StorageUtil.deleteFile(localFile)) {
				tempFile.renameTo(localFile);
				return true;
			}

			return false;
		} catch (Throwable ex) {
			LogUtil2.logError("LineFile", "", ex);
		} finally {
			try {
				reset();
				if (newFileStream != null) {
					newFileStream.close();
				}
			} catch (Throwable ex) {
				LogUtil2.logError("LineFile", "", ex);
			}
		}

		return false;
	}

	public final void reset() {
		try {
			if (file != null) {
				file.close();
				file = null;
			}
			lines.clear();
		} catch (Throwable tempE) {
			LogUtil2.logError("LineFile", "", tempE);
		}
		ready = false;
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}
}
