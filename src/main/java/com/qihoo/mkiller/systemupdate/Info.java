/*
 * Holds one row of the info table that InfoDao reads and writes: a path, a thid and an offset,
 * matched by path and thid.
 */
package com.qihoo.mkiller.systemupdate;

public class Info {
	private String path;
	private int thid;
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
