package com.qihoo.security.engine;

/**
 * What the QVM engine extracts from a file for the cloud: the feature blob (bole), the version of
 * the extractor, and extra fields as a JSON object text.
 */
public class QvmInfo {
    public byte[] bole;
    public int boleVersion;
    public String extension;
}
