/*
 * A stand-in for com.qihoo.security.engine.cloudscan.QueryItem of the vendor's cloud-scan SDK, which
 * can't be had: one file of a NetQuery request. NetQuery writes the cloud's answer (level, exLevel,
 * trojanName, extIniInfo) into fileInfo.
 */
package com.qihoo.security.engine.cloudscan;

import com.qihoo.security.engine.FileInfo;

public class QueryItem {
    public final FileInfo fileInfo;
    public final int queryType;
    public final long flags;

    public QueryItem(FileInfo fileInfo, int queryType, long flags) {
        this.fileInfo = fileInfo;
        this.queryType = queryType;
        this.flags = flags;
    }
}
