/*
 * Shared compile-time constants for the update module: broadcast action names, intent extra and
 * message keys, update request parameter names and codes, stored-setting keys and native library
 * names. There is no behaviour here, so the values matter only in that senders and receivers
 * elsewhere must use the same strings and numbers. Changing a value changes the protocol for every
 * party that refers to it.
 */
package com.qihoo.antivirus.update;

public class AppEnv {
    /**
     * Being a static final boolean literal, any if (bDebug) block is removed at compile time while
     * this stays false, so flipping it requires a rebuild.
     */
    public static final boolean bDebug = false;	// debug版本
    public static final String uTag = "qvs-u";

    /**
     * Kept as a yyyyMMdd integer so that plain numeric comparison matches date order, for example
     * 20200508 > 20191231.
     */
    public static final int VERSION = 20200508;		// yyyyMMdd形式的模块版本号

    /**
     * Key under which the time of the last update check is stored.
     */
    public static final String SP_LAST_CHECK_UPDATE_TIME = "last_checkupdate_time";
    public static final String UPDATE_FOLDER = "Update";		//update文件夹

    //进度监听
    public static final String EXTRA_PROGRESS_CURRENT = "current";
    /**
     * Paired with EXTRA_PROGRESS_CURRENT so that a receiver can compute a fraction, for example
     * current 30 of total 120 gives 25%.
     */
    public static final String EXTRA_PROGRESS_TOTAL = "total";
    public static final String EXTRA_VDATA_TARGET_NAME = "vdata_target_name";
    public static final String EXTRA_VDATA_UPDATE_RESULT = "vdata_update_result";		//升级结果

    //广播Intent
    private static final String SUFFIX = "_E";
    /**
     * Every action name below has SUFFIX appended, so this one is the full package path ending in
     * "UPDATE_NOTICE_E". Receivers must register for the suffixed string, and editing SUFFIX
     * renames every action at once.
     */
    public static final String ACTION_UPDATE_NOTICE  = "com.qihoo.antivirus.update.action.UPDATE_NOTICE" + SUFFIX;				// 软件检查到升级时的消息广播
    public static final String ACTION_APP_PROGRESS  = "com.qihoo.antivirus.update.action.APP_PROGRESS" + SUFFIX;				// apk文件升级进度通知
    public static final String ACTION_INSTALL_NOTICE  = "com.qihoo.antivirus.update.action.INSTALL_NOTICE" + SUFFIX;			// 建议安装Apk
    public static final String ACTION_UPDATE_CHECK_OVER  = "com.qihoo.antivirus.update.action.UPDATE_CHECK_OVER" + SUFFIX;			// 升级检查完成
    public static final String ACTION_UPDATE_OVER  = "com.qihoo.antivirus.update.action.UPDATE_OVER" + SUFFIX;					// 升级完成

    public static final String ACTION_CONNECT_RETRY  = "com.qihoo.antivirus.update.action.CONNECT_RETRY" + SUFFIX;				// 升级时联网失败，需要重试
    public static final String ACTION_ERROR  = "com.qihoo.antivirus.update.action.ERROR" + SUFFIX;								// 升级等处理时发生的错误消息

    public static final String ACTION_PATCH_FILE_NOTIFY  = "com.qihoo.antivirus.update.action.PATCH_FILE_NOTIFY" + SUFFIX;				// 文件补丁通知
    public static final String ACTION_APK_PATCH_ERROR  = "com.qihoo.antivirus.update.action.APK_PATCH_ERROR" + SUFFIX;				// apk补丁错误

    public static final String ACTION_DATA_FILE_DOWNLOAD_INI  = "com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_INI" + SUFFIX;				// 数据包下载通知
    public static final String ACTION_DATA_FILE_PROGRESS  = "com.qihoo.antivirus.update.action.DATA_FILE_PROGRESS" + SUFFIX;				// 升级落地文件通知
    public static final String ACTION_DATA_FILE_DOWNLOAD_BEGIN  = "com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_BEGIN" + SUFFIX;				// 数据包下载开始
    public static final String ACTION_DATA_FILE_DOWNLOAD_END  = "com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_END" + SUFFIX;				// 数据包下载结束
    public static final String ACTION_UPDATED_FILE_NOTIFY  = "com.qihoo.antivirus.update.action.UPDATED_FILE_NOTIFY" + SUFFIX;				// 文件升级通知
    //---------------------------------------

    //broadcast参数
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_DATA_FILE_VERSION = "data_file_version";
    public static final String EXTRA_DATA_FILE_PATH = "data_file_path";
    public static final String EXTRA_DATA_FILE_COUNT = "data_file_count";
    /**
     * Has the same value, "product", as UPDATE_REQ_PRODUCT, so in a shared Bundle both keys
     * address one entry.
     */
    public static final String EXTRA_BROADCAST_PRODUCT = "product";
    public static final String EXTRA_BROADCAST_DATA_FILE_LIST = "data_file_list";

    //消息传递参数
    public static final String PARAM_DATA_FILE_URL = "param_data_file_url";
    public static final String PARAM_DATA_FILE_SIZE = "param_data_file_size";
    public static final String PARAM_DATA_FILE_MD5 = "param_data_file_md5";
    public static final String PARAM_DATA_FILE_PATH = "param_data_file_path";


    //Request升级请求目的
    public static final int UPDATE_TYPE_SILENT = 0; 	// 静默模式
    /**
     * Request purpose codes are 0 and 2. A check against these must use the constants, not assume
     * a contiguous range.
     */
    public static final int UPDATE_TYPE_USERCLICK = 2;	// 软件首页

    //Request升级请求参数
    public static final String UPDATE_REQ_PERMISSION = "permission";
    public static final String UPDATE_REQ_JOBID = "jobId";
    public static final String UPDATE_REQ_CONFIG_FILE = "configFile";		//配置文件
    public static final String UPDATE_REQ_LOCAL_BROADCAST = "local";		//升级广播是否转本地广播
    public static final String UPDATE_REQ_CID = "cid";						//产品ID
    public static final String UPDATE_REQ_PRODUCT = "product";				//产品ID（产品名称）
    public static final String UPDATE_VERSION = "ver";						//产品版本

    //Application logic parameter
    public static final boolean IGNORE_ASSETS = true;	//是否忽略assets升级

    /**
     * 记录上次设置的更新时间
     */
    public static final String KEY_TIMESTAMP = "timestamp";

    /**
     * 记录服务器时间
     */
    public static final String KEY_SERVER_TIME = "serverTime";

    /**
     * 从v5切换升级时的时间戳
     */
    public static final String KEY_TIMESTAMP_FROM_V5 = "timestamp_from_v5";

    /**
     * 静默升级开关配置
     */
    public static final String KEY_SILENT_UPDATE_SWITCH = "silent_update";

    /**
     * 升级比较策略配置
     */
    public static final String KEY_APK_COMPARE_TYPE = "apk_compare_type";

    /**
     * Values stored under KEY_APK_COMPARE_TYPE. They select between a simple comparison and a
     * comparison by the V5 rules.
     */
    public static final int APK_VER_COMPARE_SIMPLE = 0;			//简单比较
    public static final int APK_VER_COMPARE_V5_STANDARD = 1;	//按V5标准

    /**
     * jni so文件前缀
     */
    public static final String CLOUD_LIB_PREFIX = "update-jni";

    /**
     * jni so文件名称
     */
    public static final String CLOUD_LIB_NAME = "update-jni-1.0.1.2003";
    /**
     * Each library name begins with its prefix constant followed by a version, so CLOUD_LIB_NAME
     * starts with CLOUD_LIB_PREFIX and this one starts with PATCH_LIB_PREFIX. Keep a name and its
     * prefix in step when renaming.
     */
    public static final String PATCH_LIB_NAME = "patch-1.0.1";


    public static final String PATCH_LIB_PREFIX = "patch";

    /**
     * Extension that marks patch files.
     */
    public static final String PATCH_SUFFIX = ".patch";

}
