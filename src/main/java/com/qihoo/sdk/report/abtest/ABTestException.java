package com.qihoo.sdk.report.abtest;

/** A failure the A/B provider sent back to its client. */
public class ABTestException extends RuntimeException {
    public ABTestException(Throwable cause) {
        super(cause);
    }
}
