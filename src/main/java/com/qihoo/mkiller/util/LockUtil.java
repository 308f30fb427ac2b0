package com.qihoo.mkiller.util;

import unnamed.KeyguardLocker;

/**
 * Lock screen control after a ransomware's password was cleared.
 */
public class LockUtil {

    private static LockUtil sInstance;

    public static synchronized LockUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LockUtil();
        }
        return sInstance;
    }

    private LockUtil() {
    }

    /** Dismisses the keyguard so the user is back on the phone without the lock screen. */
    public void autoUnlock() {
        KeyguardLocker.getInstance().disableKeyguard();
    }
}
