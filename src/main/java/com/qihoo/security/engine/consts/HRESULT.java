package com.qihoo.security.engine.consts;

/**
 * The engines' return codes are COM-style HRESULTs: a negative value is a failure.
 */
public class HRESULT {
    public static boolean SUCCEEDED(int code) {
        return code >= 0;
    }

    public static boolean FAILED(int code) {
        return code < 0;
    }
}
