/*
 * Maps each view id name to the fixed int that the Android resource build assigned it, as public
 * compile-time constants in one final class with no methods or state. Code that needs a view
 * passes one of these ints to a lookup against an inflated layout, and the lookup works only if
 * the value matches the id packaged in the app's resources. Every field shares the high half
 * 0x7f0b, so the class holds ids of a single resource type, and the low half tells them apart.
 */
package com.qihoo.mkiller;

/**
 * Every field is a static final int set from a literal, so javac treats it as a constant
 * expression. Readers get the number copied into their own bytecode instead of reading this class
 * at run time, and the ints can serve as switch case labels. A changed value therefore reaches
 * only the classes that are compiled again against it.
 */
public final class R$id {
        /**
         * Each value follows the Android resource id form 0xPPTTEEEE. For 0x7f0b0004 that gives
         * package byte 0x7f, which marks an app's own resources, type byte 0x0b, shared by every
         * field here, and entry index 0x0004. Fields are listed in ASCII name order, which puts
         * names that start with capitals, such as InstallLicense and TextView1, ahead of about.
         */
        public static final int InstallLicense = 0x7f0b0004;
        /**
         * TextView1 and textView1 further down differ only in letter case. Java still keeps them
         * as two fields with different values, 0x7f0b0085 and 0x7f0b0080, so a case slip selects
         * another view instead of failing to compile.
         */
        public static final int TextView1 = 0x7f0b0085;
        public static final int TextView2 = 0x7f0b0086;
        public static final int about = 0x7f0b00bf;
        public static final int agree_and_apply_btn = 0x7f0b010e;
        public static final int arrow_image = 0x7f0b009d;
        /**
         * autoIntercept here and auto_intercept below are separate ids, 0x7f0b00f3 and 0x7f0b0101.
         * The same holds for autoPass and auto_pass, 0x7f0b00f7 and 0x7f0b0100. The exact name a
         * caller uses decides which view it gets.
         */
        public static final int autoIntercept = 0x7f0b00f3;
        public static final int autoPass = 0x7f0b00f7;
        public static final int auto_intercept = 0x7f0b0101;
        public static final int auto_intercept_layout = 0x7f0b00f0;
        public static final int auto_intercept_pulldown = 0x7f0b00f2;
        public static final int auto_intercept_text = 0x7f0b00f1;
        public static final int auto_pass = 0x7f0b0100;
        public static final int auto_pass_layout = 0x7f0b00f4;
        public static final int auto_pass_pulldown = 0x7f0b00f6;
        public static final int auto_pass_text = 0x7f0b00f5;
        public static final int av_guide_content_parent = 0x7f0b0001;
        /**
         * av_logo carries the lowest entry, 0x0000, and reboot_notice2 the highest, 0x0132, which
         * is 306, so the 307 fields declared here span exactly that many index slots. Value order
         * has no link to the name order of the listing: av_logo sits well after entries such as
         * 0x0004.
         */
        public static final int av_logo = 0x7f0b0000;
        public static final int bottom_layout = 0x7f0b0005;
        public static final int btnScreenWindowFix = 0x7f0b00de;
        public static final int btn_bar = 0x7f0b0115;
        public static final int btn_bottom = 0x7f0b00b9;
        public static final int btn_bottom_gray = 0x7f0b0015;
        public static final int btn_bottom_green = 0x7f0b0017;
        public static final int btn_bottom_hider = 0x7f0b0016;
        /**
         * btn_cancel and btn_cancle are two distinct fields, 0x7f0b006c and 0x7f0b007e. Code must
         * use the exact name of the wanted view, because the int from the other spelling names a
         * different view.
         */
        public static final int btn_cancel = 0x7f0b006c;
        public static final int btn_cancle = 0x7f0b007e;
        public static final int btn_continue = 0x7f0b006d;
        public static final int btn_download = 0x7f0b011f;
        public static final int btn_iknow = 0x7f0b011a;
        public static final int btn_left = 0x7f0b0070;
        public static final int btn_main = 0x7f0b0111;
        public static final int btn_middle = 0x7f0b006e;
        public static final int btn_ok = 0x7f0b0114;
        public static final int btn_open_weixin = 0x7f0b007f;
        public static final int btn_pass = 0x7f0b0081;
        public static final int btn_right = 0x7f0b006f;
        public static final int btn_yes = 0x7f0b008d;
        public static final int btns_bar = 0x7f0b006b;
        public static final int button1 = 0x7f0b000f;
        /**
         * checkBox, check_box and checkbox hold three different ids, 0x7f0b0069, 0x7f0b0106 and
         * 0x7f0b0022, and id_checkbox adds a fourth, 0x7f0b0030. Names that look alike here do not
         * share a value.
         */
        public static final int checkBox = 0x7f0b0069;
        public static final int check_box = 0x7f0b0106;
        public static final int checkbox = 0x7f0b0022;
        public static final int clear_sms = 0x7f0b0107;
        public static final int clear_sms_layout = 0x7f0b0105;
        public static final int cloudSecurity = 0x7f0b0002;
        public static final int common_btn_bar = 0x7f0b0033;
        public static final int common_btn_left = 0x7f0b0025;
        public static final int common_btn_middle = 0x7f0b0026;
        public static final int common_btn_right = 0x7f0b0027;
        public static final int common_button_text = 0x7f0b0049;
        public static final int common_check = 0x7f0b0028;
        public static final int common_dialog_button = 0x7f0b00a3;
        public static final int common_dialog_button_center_divider = 0x7f0b00a5;
        public static final int common_dialog_button_left = 0x7f0b00a4;
        public static final int common_dialog_button_right = 0x7f0b00a6;
        public static final int common_dialog_remind_row = 0x7f0b00a7;
        public static final int common_dialog_root = 0x7f0b002b;
        public static final int common_dialog_title = 0x7f0b009f;
        public static final int common_dialog_title_img = 0x7f0b00a1;
        public static final int common_dialog_title_right_top_close = 0x7f0b00a2;
        public static final int common_dialog_title_text = 0x7f0b00a0;
        public static final int common_edit = 0x7f0b0039;
        public static final int common_edt_middle = 0x7f0b003d;
        public static final int common_edt_root = 0x7f0b003a;
        public static final int common_img_back = 0x7f0b0062;
        public static final int common_img_button = 0x7f0b0029;
        public static final int common_img_icon = 0x7f0b0040;
        public static final int common_img_left = 0x7f0b003b;
        public static final int common_img_right = 0x7f0b003e;
        public static final int common_img_setting = 0x7f0b0064;
        public static final int common_img_title_left = 0x7f0b0035;
        public static final int common_img_title_right = 0x7f0b0037;
        public static final int common_input_title = 0x7f0b0038;
        public static final int common_ll_bottom = 0x7f0b0032;
        public static final int common_ll_btns = 0x7f0b0024;
        public static final int common_ll_content = 0x7f0b002d;
        public static final int common_ll_content_parent = 0x7f0b002c;
        public static final int common_ll_left = 0x7f0b003f;
        public static final int common_ll_middle = 0x7f0b0041;
        public static final int common_ll_right = 0x7f0b0044;
        public static final int common_ll_root = 0x7f0b0023;
        public static final int common_ll_title_bar = 0x7f0b0034;
        public static final int common_loading_icon = 0x7f0b0047;
        public static final int common_loading_text = 0x7f0b0048;
        /**
         * The hour, minute and second picker ids take entries 0x005c, 0x005e and 0x0060. The split
         * ids common_picker_split_hm and common_picker_split_ms fill 0x005d and 0x005f between
         * them, so stepping from the hour id by one reaches a split id, not the minute id.
         */
        public static final int common_pick_hour = 0x7f0b005c;
        public static final int common_pick_list = 0x7f0b0054;
        public static final int common_pick_minute = 0x7f0b005e;
        public static final int common_pick_second = 0x7f0b0060;
        public static final int common_picker_arrow = 0x7f0b0055;
        public static final int common_picker_arrow_bottom = 0x7f0b0057;
        public static final int common_picker_arrow_top = 0x7f0b0056;
        public static final int common_picker_dv = 0x7f0b0053;
        public static final int common_picker_split_hm = 0x7f0b005d;
        public static final int common_picker_split_ms = 0x7f0b005f;
        public static final int common_pop_root = 0x7f0b004b;
        public static final int common_popbtns = 0x7f0b004a;
        public static final int common_progress_bar = 0x7f0b004f;
        /**
         * common_progress_bar, common_progress_bar1 and common_progressbar are three separate ids,
         * with entries 0x004f, 0x0046 and 0x0052. R$layout also has a field named
         * common_progress_bar1, with the value 0x7f030015. Both are plain ints, so the compiler
         * accepts either one in any int slot. Only the type byte tells them apart: 0x0b here, 0x03
         * there.
         */
        public static final int common_progress_bar1 = 0x7f0b0046;
        public static final int common_progress_bar_bg = 0x7f0b004e;
        public static final int common_progress_summary = 0x7f0b0051;
        public static final int common_progress_title = 0x7f0b0050;
        public static final int common_progressbar = 0x7f0b0052;
        public static final int common_row_img = 0x7f0b004d;
        public static final int common_row_title = 0x7f0b004c;
        public static final int common_slider_bar = 0x7f0b0058;
        public static final int common_slider_bottom_line = 0x7f0b005a;
        public static final int common_slider_line = 0x7f0b0059;
        public static final int common_title_divider = 0x7f0b0065;
        public static final int common_titlebar_root = 0x7f0b0061;
        public static final int common_toast_message = 0x7f0b0066;
        public static final int common_tv_content = 0x7f0b002a;
        public static final int common_tv_setting = 0x7f0b0063;
        public static final int common_tv_status = 0x7f0b0045;
        public static final int common_tv_summary = 0x7f0b0043;
        public static final int common_tv_title = 0x7f0b0042;
        public static final int common_txt_content = 0x7f0b002e;
        public static final int common_txt_left = 0x7f0b003c;
        public static final int common_txt_title = 0x7f0b0036;
        public static final int common_viewpager = 0x7f0b005b;
        public static final int container = 0x7f0b00ae;
        public static final int containerZhushou = 0x7f0b010d;
        public static final int content = 0x7f0b010b;
        public static final int content_logo = 0x7f0b00db;
        public static final int content_text1 = 0x7f0b00dc;
        public static final int current_select = 0x7f0b00fe;
        public static final int des = 0x7f0b009c;
        public static final int dialog_content = 0x7f0b0071;
        public static final int dialog_content_icon = 0x7f0b0074;
        public static final int dialog_factory_content = 0x7f0b0073;
        public static final int dialog_factory_msg = 0x7f0b0076;
        public static final int dialog_factory_msg_diagnostic = 0x7f0b0078;
        public static final int dialog_factory_msg_diagnostic_prefix = 0x7f0b0077;
        public static final int dialog_factory_progressbar = 0x7f0b0075;
        public static final int dialog_factory_title = 0x7f0b0012;
        public static final int dialog_factory_title_icon = 0x7f0b0011;
        public static final int dialog_list_item = 0x7f0b007b;
        public static final int dialog_single_list_item = 0x7f0b0079;
        public static final int dialog_title_bar = 0x7f0b0067;
        public static final int divider_setting = 0x7f0b00bb;
        public static final int editText1 = 0x7f0b000b;
        public static final int editText2 = 0x7f0b000c;
        public static final int editText3 = 0x7f0b0083;
        public static final int editText4 = 0x7f0b0084;
        public static final int feedback = 0x7f0b00bd;
        public static final int final_action = 0x7f0b010f;
        public static final int greenline = 0x7f0b0120;
        public static final int guide_container = 0x7f0b0097;
        public static final int guide_index1 = 0x7f0b0099;
        public static final int guide_index2 = 0x7f0b009a;
        public static final int guide_indicator = 0x7f0b0098;
        public static final int help = 0x7f0b00be;
        public static final int id_battery = 0x7f0b0117;
        public static final int id_checkbox = 0x7f0b0030;
        public static final int id_checkbox_main = 0x7f0b002f;
        public static final int id_checkbox_text = 0x7f0b0031;
        public static final int id_content_layout = 0x7f0b00af;
        public static final int id_dot = 0x7f0b0089;
        public static final int id_guide = 0x7f0b0119;
        public static final int id_introduce = 0x7f0b0068;
        public static final int id_left_icon = 0x7f0b00b0;
        public static final int id_line1 = 0x7f0b011b;
        public static final int id_line2 = 0x7f0b011c;
        public static final int id_line3 = 0x7f0b011d;
        public static final int id_line4 = 0x7f0b011e;
        public static final int id_malicious_url_hook_switch = 0x7f0b00cc;
        public static final int id_no_root_tip = 0x7f0b00b4;
        public static final int id_percent = 0x7f0b0088;
        /**
         * id_progress_bar and id_progressbar a little further down are separate entries, 0x0087
         * and 0x012e. id_progress_bar sits next to id_percent at 0x0088.
         */
        public static final int id_progress_bar = 0x7f0b0087;
        public static final int id_progress_description = 0x7f0b012f;
        public static final int id_progressbar = 0x7f0b012e;
        public static final int id_radio_button = 0x7f0b00cb;
        public static final int id_recommend_dns = 0x7f0b00ce;
        public static final int id_right_icon = 0x7f0b00b6;
        public static final int id_safe_dns_switch = 0x7f0b00cd;
        public static final int id_scan_result_lv = 0x7f0b00b8;
        public static final int id_scan_result_up_layout = 0x7f0b00b7;
        public static final int id_scan_up_layout = 0x7f0b00cf;
        public static final int id_screen_windows_content = 0x7f0b00dd;
        /**
         * The thirteen id_setting_ fields take the contiguous entries 0x00df through 0x00eb, but
         * their values do not follow name order. For example, super_mode is 0x00df and
         * activate_shake_virus_killer is 0x00e7. Code that loops over this value range or sorts
         * these ids by number gets an order unrelated to the names.
         */
        public static final int id_setting_activate_shake_virus_killer = 0x7f0b00e7;
        public static final int id_setting_auto_cloud_scan_virus = 0x7f0b00e6;
        public static final int id_setting_exit_software = 0x7f0b00eb;
        public static final int id_setting_intercept_apk_install = 0x7f0b00e5;
        public static final int id_setting_join_in_cloudsafe_plan = 0x7f0b00e9;
        public static final int id_setting_safe_net = 0x7f0b00e2;
        public static final int id_setting_scan_sdcard = 0x7f0b00e4;
        public static final int id_setting_sms_intercept = 0x7f0b00e3;
        public static final int id_setting_super_mode = 0x7f0b00df;
        public static final int id_setting_super_protection = 0x7f0b00e1;
        public static final int id_setting_system_update = 0x7f0b00e0;
        public static final int id_setting_user_experience = 0x7f0b00ea;
        public static final int id_setting_wifi_auto_download = 0x7f0b00e8;
        public static final int id_space = 0x7f0b0116;
        public static final int id_summary = 0x7f0b00b3;
        public static final int id_super_accessibility = 0x7f0b0113;
        public static final int id_super_device_admin = 0x7f0b0112;
        public static final int id_sw_title_logo = 0x7f0b00d9;
        public static final int id_text = 0x7f0b00ca;
        public static final int id_title = 0x7f0b00b2;
        public static final int id_title_and_summary_layout = 0x7f0b00b1;
        /**
         * Most id_up_layout_ ids sit between 0x0122 and 0x012d, but id_up_layout_content_button
         * holds 0x7f0b009e, far from that run. A shared name prefix says nothing about a shared
         * value range.
         */
        public static final int id_up_layout_color_bg = 0x7f0b0122;
        public static final int id_up_layout_content = 0x7f0b0125;
        public static final int id_up_layout_content_button = 0x7f0b009e;
        public static final int id_up_layout_content_icon = 0x7f0b0128;
        public static final int id_up_layout_content_icon_or_score = 0x7f0b0126;
        public static final int id_up_layout_content_root_summary = 0x7f0b012a;
        public static final int id_up_layout_content_score = 0x7f0b0127;
        public static final int id_up_layout_content_summary = 0x7f0b0129;
        public static final int id_up_layout_ker_date = 0x7f0b012c;
        public static final int id_up_layout_ker_ver = 0x7f0b012b;
        public static final int id_up_layout_progressbar_container = 0x7f0b012d;
        public static final int id_vertical_line = 0x7f0b00b5;
        public static final int id_wifi = 0x7f0b0118;
        public static final int image = 0x7f0b00ec;
        public static final int imageView = 0x7f0b008b;
        public static final int image_items_adware = 0x7f0b00d4;
        public static final int image_items_adware_status = 0x7f0b00d5;
        public static final int image_items_exploit = 0x7f0b00d6;
        public static final int image_items_exploit_status = 0x7f0b00d7;
        public static final int image_items_virus = 0x7f0b00d2;
        public static final int image_items_virus_status = 0x7f0b00d3;
        public static final int image_view_stamp = 0x7f0b010c;
        public static final int imageview = 0x7f0b00fc;
        public static final int img_state = 0x7f0b008f;
        public static final int layout_dns_input = 0x7f0b0082;
        public static final int layout_intercept = 0x7f0b00a8;
        public static final int layout_notice = 0x7f0b00ac;
        public static final int layout_sms = 0x7f0b008a;
        public static final int line1 = 0x7f0b008c;
        public static final int line2 = 0x7f0b00a9;
        public static final int line3 = 0x7f0b00aa;
        public static final int line4 = 0x7f0b00ab;
        public static final int list = 0x7f0b0091;
        public static final int listview = 0x7f0b007c;
        public static final int loading = 0x7f0b0013;
        public static final int loading_bg = 0x7f0b0008;
        public static final int loading_icon = 0x7f0b0007;
        public static final int loading_icon_inside = 0x7f0b0014;
        public static final int loading_symbol = 0x7f0b000a;
        public static final int loading_text = 0x7f0b0009;
        public static final int mainContainer = 0x7f0b00d0;
        public static final int newmsg = 0x7f0b001f;
        public static final int no_record = 0x7f0b00ef;
        public static final int notify = 0x7f0b00fb;
        public static final int notify_layout = 0x7f0b00f8;
        public static final int notify_pulldown = 0x7f0b00fa;
        public static final int notify_text = 0x7f0b00f9;
        public static final int percentNumber = 0x7f0b0130;
        public static final int phone_num = 0x7f0b0108;
        public static final int planContent = 0x7f0b0006;
        public static final int preference_child_checkbox = 0x7f0b00c9;
        public static final int preference_child_counter = 0x7f0b00c5;
        public static final int preference_child_icon = 0x7f0b00c0;
        public static final int preference_child_img_right = 0x7f0b00c8;
        public static final int preference_child_new = 0x7f0b00c3;
        public static final int preference_child_status = 0x7f0b00c7;
        public static final int preference_child_summary = 0x7f0b00c6;
        public static final int preference_child_summary_layout = 0x7f0b00c4;
        public static final int preference_child_title = 0x7f0b00c2;
        public static final int preference_child_title_layout = 0x7f0b00c1;
        public static final int privacy_agreement = 0x7f0b0003;
        public static final int process_name = 0x7f0b010a;
        public static final int readable_name = 0x7f0b00fd;
        public static final int realtabcontent = 0x7f0b0104;
        /**
         * reboot_notice and reboot_notice2 hold the two highest entries, 0x0131 and 0x0132. They
         * come directly after percentNumber at 0x0130.
         */
        public static final int reboot_notice = 0x7f0b0131;
        public static final int reboot_notice2 = 0x7f0b0132;
        public static final int renewable_btn = 0x7f0b001d;
        public static final int renewable_framelayout_btn2 = 0x7f0b001c;
        public static final int scanItemList = 0x7f0b00d1;
        public static final int scrollview = 0x7f0b0072;
        public static final int select_btn = 0x7f0b00ff;
        public static final int service_tips = 0x7f0b0124;
        public static final int setting = 0x7f0b00ba;
        public static final int shake_1 = 0x7f0b00ed;
        public static final int shield_tip = 0x7f0b0110;
        public static final int single_listview = 0x7f0b007a;
        public static final int sms_content = 0x7f0b00ee;
        public static final int sms_disable_text = 0x7f0b0103;
        public static final int splitline = 0x7f0b0102;
        public static final int stateContainer = 0x7f0b008e;
        /**
         * step_1 through step_5 hold the adjacent entries 0x0092 to 0x0096, in the same order as
         * their digits. This makes step_1 plus four equal to step_5 for these values, which is
         * unlike textView1 to textView3.
         */
        public static final int step_1 = 0x7f0b0092;
        public static final int step_2 = 0x7f0b0093;
        public static final int step_3 = 0x7f0b0094;
        public static final int step_4 = 0x7f0b0095;
        public static final int step_5 = 0x7f0b0096;
        /**
         * textView1, textView2 and textView3 hold 0x0080, 0x006a and 0x007d. The digit in each
         * name matches neither value order nor any fixed offset, so each id must be named on its
         * own rather than computed from a base id.
         */
        public static final int textView1 = 0x7f0b0080;
        public static final int textView2 = 0x7f0b006a;
        public static final int textView3 = 0x7f0b007d;
        public static final int textView_notice = 0x7f0b00ad;
        public static final int textview = 0x7f0b0121;
        public static final int tilebar_bg_container = 0x7f0b0018;
        public static final int tilebar_bg_shadow = 0x7f0b0020;
        public static final int time = 0x7f0b0109;
        public static final int title = 0x7f0b009b;
        public static final int title_bar_back = 0x7f0b0019;
        public static final int title_bar_btn = 0x7f0b001e;
        public static final int title_bar_container = 0x7f0b0010;
        public static final int title_bar_img_title = 0x7f0b001b;
        public static final int title_bar_title = 0x7f0b001a;
        public static final int title_bar_tip = 0x7f0b0021;
        public static final int titlebar = 0x7f0b0123;
        public static final int txtMid = 0x7f0b000d;
        public static final int txtMidContent = 0x7f0b000e;
        public static final int txt_state = 0x7f0b0090;
        public static final int update = 0x7f0b00bc;
        public static final int window_content = 0x7f0b00da;
        /**
         * window_title closes the listing only because of name order. Its entry, 0x00d8, sits just
         * below id_sw_title_logo at 0x00d9 and window_content at 0x00da.
         */
        public static final int window_title = 0x7f0b00d8;
    }
