/*
 * Defines the string keys for one settings store, whose file name is SHARED_PREF_FILE_NAME, plus
 * default values for many of those keys. The keys cover scan results, guide and popup prompts,
 * root state, update packages and feature switches such as SMS interception, APK install
 * interception and VPN. The class holds only static final constants and has no methods. The key
 * text written here is what every piece of code that reads or writes a setting must share. Where a
 * key has a partner ending in _DEFAULT, that partner's type (boolean, long, int or String) shows
 * the kind of value kept under the key.
 */
package com.qihoo.mkiller.env;

public class SharedPrefConst {
	private static final boolean DEBUG = false;
    /**
     * Changing this text selects a different file, so values saved under the old name are not
     * carried over.
     */
    public static final String SHARED_PREF_FILE_NAME = "default_pref";
    
    public static final String KEY_BACKGROUND_DOWNLOAD_DELAYED = "key_background_download_delayed";
	/**
	 * Typed long with value 0; it is the only long-typed default in the class.
	 */
	public static final long KEY_BACKGROUND_DOWNLOAD_DELAYED_DEFAULT = 0;
	
    /**
     * This key has no _DEFAULT partner, like KEY_TITLE_NEED_SHOW_NOTICE,
     * KEY_APP_FIRST_INSTALL_TIME and the root keys below, so any fallback must come from the code
     * that reads it.
     */
    public static final String KEY_LAST_SCAN_TIME = "key_last_scan_time";
    
    public static final String KEY_LAST_VERSION = "key_last_version";
	public static final String KEY_LAST_VERSION_DEFAULT = "";
	
    public static final String KEY_TITLE_BAR_SMS_INTERCEPT_GUIDE = "key_title_bar_sms_intercept_guide";
	public static final boolean KEY_TITLE_BAR_SMS_INTERCEPT_GUIDE_DEFAULT = false;
	
	public static final String KEY_IS_OLD_VERSION = "key_is_old_version";
	public static final boolean KEY_IS_OLD_VERSION_DEFAULT = false;
	
	/**
	 * The stored text says final rather than check box. The string, not the constant name, is the
	 * lookup key, so a constant can be renamed but its text must stay the same.
	 */
	public static final String KEY_CHECK_BOX_SMS_INTERCEPT_GUIDE = "key_final_sms_intercept_guide";
	public static final boolean KEY_CHECK_BOX_SMS_INTERCEPT_GUIDE_DEFAULT = false;
	
	public static final String KEY_POPUP_MENU_SMS_INTERCEPT_GUIDE = "key_popup_menu_sms_intercept_guide";
	public static final boolean KEY_POPUP_MENU_SMS_INTERCEPT_GUIDE_DEFAULT = false;
	
	public static final String KEY_TITLE_NEED_SHOW_NOTICE = "key_title_need_show_notice";
    
    public static final String KEY_APP_FIRST_INSTALL_TIME = "app_first_install_time";
    public static final String KEY_ADSOFTITEM_LAST_SCAN_ALL_RESULT = "key_adsoftitem_last_scan_all_result";
    public static final String KEY_MALWARE_LAST_SCAN_ALL_RESULT = "key_mal_scanalres";
    
    public static final String GUIDE_STATUS = "key_user_agreenment_states";//guide user to agree tn
	public static final String KEY_NEW_VERSION_PKG_NAME = "key_new_version_pkg_name";
	/**
	 * As with GUIDE_STATUS above, the key text here differs from the constant name, so search by
	 * the text when matching stored values.
	 */
	public static final String FIRST_ENTER_TIME = "key_guild_show";
	public static final String RECORD_PERMISSION_POPUP_TIME = "record_permission_popup_time";
	 public static final String SETTING_SHAKE_VIRUS_KILLER = "setting_shake_virus_killer";
	public static final boolean SETTING_SHAKE_VIRUS_KILLER_DEFAULT = false;

	//设置界面-云扫描病毒和SD扫描
	public static final String SETTING_CLOUD_SCAN_VIRUS = "setting_auto_scan_virus";
	/**
	 * If the defaults apply, cloud virus scan reads as on while the SD card scan below reads as
	 * off.
	 */
	public static final boolean SETTING_CLOUD_SCAN_VIRUS_DEFAULT = true;
	public static final String SETTING_SDCARD_SCAN = "setting_scan_sdcard";
	public static final boolean SETTING_SDCARD_SCAN_DEFAULT = false;		
	
	/**
	 * These root keys use short key text and have no defaults; keep each text exactly as written,
	 * since it is the lookup key.
	 */
	public static final String ROOT_KEY_ROOTABLE_STATE = "root_key_rs";
	public static final String ROOT_KEY_LAST_CHECK_TS = "root_last_check_ts";
	public static final String ROOT_KEY_DATA_FLAG = "root_dataflg";
	public static final String ROOT_KEY_DYNMIC_ENABLE = "root_dyn_enable";
	public static final String ROOT_KEY_DYNAMIC_LAST_ERR_CODE = "root_dyn_lec";
	//是否继续下载
	public static final String SETTING_CONTINUE_DOWNLOAD_FLAG = "setting_continue_download_flag";
	public static final boolean SETTING_CONTINUE_DOWNLOAD_FLAG_DEFAULT = true;
	//是否用户已经完成root操作
	public static final String SETTING_ROOT_SUCCESSFUL_FLAG = "setting_root_successful_flag";
	public static final boolean SETTING_ROOT_SUCCESSFUL_FLAG_DEFAULT = true;
	
	//是否在开机自启动里提示
	public static final String TOAST_AUTOSTART_SYSTEM = "toast_autostart_system";
		public static final boolean TOAST_AUTOSTART_SYSTEM_DEFAULT = true;
	
	//是否启用静默升级。
	public static final String SETTING_UPGRADE_FLAG = "setting_upgrade_flag";
	public static final boolean SETTING_UPGRADE_FLAG_DEFAULT = true;
	
	//是否启用用户体验改进计划
    public static final String USER_EXPERIENCE_PLAN = "user_experience_plan";
    /**
     * Only this key has a default; USER_EXPERIENCE_PLAN above it is a separate key with different
     * text and no default.
     */
    public static final String SETTING_USER_EXPERIENCE = "setting_user_experience";
	public static final boolean SETTING_USER_EXPERIENCE_DEFAULT = true;
	
    //是否启用短信拦截
    public static final String SETTING_SMS_INTERCEPT = "setting_sms_intercept";
	public static final boolean SETTING_SMS_INTERCEPT_DEFAULT = false;
	
	//是否启用拦截应用安装
    public static final String SETTING_INTERCEPT_APK_INSTALL = "setting_intercept_apk_install";
	public static final boolean SETTING_INTERCEPT_APK_INSTALL_DEFAULT = false;
	
    //是否启用云计划
    public static final String SETTING_CLOUD_PLAN = "setting_cloud_plan";
	public static final boolean SETTING_CLOUD_PLAN_DEFAULT = true;
	
	//无线网络下自动下载更新包
    public static final String SETTING_WIFI_AUTO_DOWNLOAD = "setting_wifi_auto_download";
	public static final boolean SETTING_WIFI_AUTO_DOWNLOAD_DEFAULT = true;
	
	//修复失败时，不再提醒更新
    public static final String SETTING_FIXFAILED_DONT_SHOW_UPDATE = "setting_fixfailed_dont_show_update";
	public static final boolean SETTING_FIXFAILED_DONT_SHOW_UPDATE_DEFAULT = false;
	
	//分享到微信
    public static final String KEY_SHARE_WEIXIN = "share_weixin";
	
	//VPN开关
    public static final String SETTING_VPN_SWITCH = "setting_vpn_switch";
	public static final boolean SETTING_VPN_SWITCH_DEFAULT = false;
	
	//VPN-安全DNS功能
    public static final String SETTING_VPN_SAFE_DNS_SWITCH = "setting_vpn_safe_dns_switch";
	public static final boolean SETTING_VPN_SAFE_DNS_SWITCH_DEFAULT = false;
	
	//VPN-URL过滤功能
    public static final String SETTING_VPN_URL_HOOK_SWITCH = "setting_vpn_url_hook_switch";
	public static final boolean SETTING_VPN_URL_HOOK_SWITCH_DEFAULT = false;
	
	//开机自启动及系统权限相关开关
    public static final String APP_BOOT_STARTUP_ENABLE = "app_bs_enable";
	public static final String MIUI_FLOAT_WINDOW_AUTO_ENABLE = "flowin_autoe";
	public static final String HUAWEI_OPS_ENABLE = "emui_ops_en";

	/**
	 * Unlike the lowercase keys around it, this text is upper case and equal to the constant name.
	 * String keys match case-sensitively, so it must stay exactly as written.
	 */
	public static final String KEY_ROOT_START_STATE = "KEY_ROOT_START_STATE";
	public static final boolean KEY_ROOT_START_STATE_DEFAULT = false;
	
	public static final String KEY_APP_VERSION = "key_app_version";
	/**
	 * This is a separate key from KEY_APP_VERSION and holds its own value; neither key has a
	 * default.
	 */
	public static final String KEY_APP_VERSION2 = "key_app_version2";
	
	public static final String KEY_NEW_PKG_PATH = "key_new_pkg_path";
	
	public static final String APP_HAS_START_UP = "app_start_up";
	
	/**
	 * The key text has a fixed suffix, and changing it loses access to whatever was stored under
	 * the old text.
	 */
	public static final String KEY_IS_FIRST_START = "key_is_first_version_1.3.0.1090";
	/** 如果连续弹出mkiller弹窗的弹窗次数>该值，从最初再次弹窗**/
	public static final String KEY_NEED_POPUP_MKILLER_DIALOG_TIMES = "key_need_popup_mkiller_dialog_times";
	/**
	 * Typed int with value 3; it is the only int-typed default in the class.
	 */
	public static final int KEY_NEED_POPUP_MKILLER_DIALOG_TIMES_DEFAULT = 3;
	
	/** 需要弹出mkiller弹窗的开关 **/
	public static final String KEY_NEED_SHOW_OPEN_MKILLER_DIALOG = "key_need_show_open_mkiller_dialog";
	public static final boolean KEY_NEED_SHOW_OPEN_MKILLER_DIALOG_DEFAULT = false;
	
	/**是否强制重启**/
	public static final String KEY_NEED_FORCE_REBOOT = "key_need_force_reboot";
	public static final boolean KEY_NEED_FORCE_REBOOT_DEFAULT = true;
	
	/**续费按钮是否显示**/
	public static final String IS_SHOW_RENEWABLE_BTN = "is_show_renewable_btn";
	public static final boolean IS_SHOW_RENEWABLE_BTN_DEFAULT = false;

	//更新包信息
	public static final String UPDATEPACKAGENAME = "update_package_name";
	public static final String UPDATEPACKAGESIZE = "update_package_size";
	/**
	 * The key text ends in upper-case HASH, unlike its two siblings, and must be written the same
	 * way everywhere the key is used.
	 */
	public static final String UPDATEPACKAGEHASH = "update_package_HASH";


	// 一次性启动记录,兼容老日志
	public static final String SP_KEY_AUTO_START_LOG_NEW = "sp_key_auto_start_log_new";
}
