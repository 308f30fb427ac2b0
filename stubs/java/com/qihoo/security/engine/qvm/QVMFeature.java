/*
 * A stand-in for com.qihoo.security.engine.qvm.QVMFeature, the JNI wrapper of the QVM feature
 * extractor (libaqvm-*.so), which can't be had. Without that native extractor nothing can be
 * created: a(libPath) fails, and a(path, flags) extracts no features (null), so the cloud QVM
 * engine has nothing to send and leaves its files to the other engines.
 */
package com.qihoo.security.engine.qvm;

public class QVMFeature {
    // E_FAIL
    private static final int E_FAIL = -2147467259;

    /** Creates the extractor from the native library at libPath; 0 on success. */
    public int a(String libPath) {
        return E_FAIL;
    }

    /** Destroys the extractor. */
    public void a() {
    }

    /** Version of the extractor's features, 0 when none was created. */
    public int b() {
        return 0;
    }

    /** The feature blob of a file, or null when no extractor was created. */
    public byte[] a(String path, int flags) {
        return null;
    }
}
