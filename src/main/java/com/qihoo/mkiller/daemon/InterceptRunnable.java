package com.qihoo.mkiller.daemon;

/**
 * The hand-off between an intercept in progress and the screen that asks the user about it: the
 * screen leaves its verdict in the shared token and wakes whoever waits on it.
 */
public class InterceptRunnable {

    public static final Token mToken = new Token();

    public static class Token {
        private String mFlag;

        public void setFlag(String flag) {
            mFlag = flag;
        }
    }
}
