/*
 * Holds update state codes built as a chain of increments: NONE 0, START_V5 1, SHOW_UPDATE_INFO 2,
 * START_DOWNLOAD 3, DOWNLOAD_ERROR 5, DOWNLOAD_SUCCESSFUL 6, INSTALL 7, CHECK_ERROR 8,
 * INSTALL_UNSUCCESSFUL 9, UNINSTALL 10.
 */
package com.qihoo.mkiller.update;

public class UpdateProxy {
    public static final int STATE_TYPE_NONE = 0;
    public static final int STATE_TYPE_START_V5 = STATE_TYPE_NONE + 1;
    public static final int STATE_SHOW_UPDATE_INFO = STATE_TYPE_START_V5 + 1;
    public static final int STATE_TYPE_START_DOWNLOAD = STATE_SHOW_UPDATE_INFO + 1;
    /**
     * Adds 2 rather than 1, so no constant here holds 4; inserting a constant into the chain
     * shifts every value after it.
     */
    public static final int STATE_TYPE_DOWNLOAD_ERROR = STATE_TYPE_START_DOWNLOAD + 2;
    public static final int STATE_TYPE_DOWNLOAD_SUCCESSFUL = STATE_TYPE_DOWNLOAD_ERROR + 1;
    public static final int STATE_TYPE_INSTALL = STATE_TYPE_DOWNLOAD_SUCCESSFUL + 1;
    public static final int STATE_TYPE_CHECK_ERROR = STATE_TYPE_INSTALL + 1;
    public static final int STATE_TYPE_INSTALL_UNSUCCESSFUL = STATE_TYPE_CHECK_ERROR + 1;
    public static final int STATE_TYPE_UNINSTALL = STATE_TYPE_INSTALL_UNSUCCESSFUL + 1;
}
