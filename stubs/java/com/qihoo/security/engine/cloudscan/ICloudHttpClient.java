/*
 * A stand-in for com.qihoo.security.engine.cloudscan.ICloudHttpClient of the vendor's cloud-scan SDK,
 * which can't be had: the HTTP connection the SDK's SampleDetector sends samples through. The
 * sample engine makes one per scan and cancels and shuts it down when it is done.
 */
package com.qihoo.security.engine.cloudscan;

import java.io.File;

public interface ICloudHttpClient {
    /**
     * POSTs the file's bytes to url with the given Content-Encoding (null for none); the HTTP
     * status code of the reply, or a negative value when none came.
     */
    int post(String url, File body, String contentEncoding);

    /** Ends a running post; it returns a negative value. */
    void Cancel();

    /** Frees the client; posts fail afterwards. */
    void shutdown();
}
