/*
 * Holds one row of the info table, a download path, a thread id and that thread's byte offset, as
 * InfoDao reads and writes it.
 */
package com.qihoo.mkiller.downloader;

/**
 * 多线程下载信息
 */

public class Info {
	// 下载路径
	private String path;

	// 线程id
	private int thid;

	// 下载起始位置
	private int offset;

	public Info(String path, int thid, int offset) {
		this.path = path;
		this.thid = thid;
		this.offset = offset;
	}

	public String getPath() {
		return path;
	}

	public int getThid() {
		return thid;
	}

	public int getOffset() {
		return offset;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setThid(int thid) {
		this.thid = thid;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
