/*
 * Byte offsets of one LineFile line: start inclusive, end exclusive of its terminator.
 */
package com.qihoo.sdk.report.common;

final class LineRange {
	public long start;
	public long end;
	final LineFile owner;

	public LineRange(LineFile owner, long start, long end) {
		super();
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
}
