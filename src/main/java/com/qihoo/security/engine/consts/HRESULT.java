package com.qihoo.security.engine.consts;

/**
 * The engines' return codes are COM-style HRESULTs: a negative value is a failure.
 */
public class HRESULT {
    /** SUCCEEDED */
    public static boolean a(int code) {
        return code >= 0;
    }

    /** FAILED */
    public static boolean b(int code) {
        return code < 0;
    }
}
