package com.qihoo360.common.log;

/**
 * The engine manager's log of critical events. It keeps no file of its own; close ends it.
 */
public class CriticalLog {

    public void close() {
    }
}
