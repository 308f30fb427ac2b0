/*
 * Holds a regular expression with one capture group for a run of digits.
 */
package com.qihoo.mkiller.engine;

public class BlackmailKiller {
    public static final String regx = "勿卸载软件解密加QQ1234567890bahk([0-9]+)";

    private boolean isInfect(String str){
        return false;
    }

}
