/*
 * Maps color resource names to integer IDs. Every value has the high bytes 0x7f06, and the entry
 * indexes span 0x0000 to 0x00ef. The constants are inlined at compile time, so a changed value
 * only takes effect in code recompiled against it. Fields are not declared in ID order, and
 * related names can sit far apart numerically. Each name must keep its own index so that two names
 * never resolve to the same color.
 */
package com.qihoo.mkiller;

public final class R$color {
	
	/**
	 * The adblock names take 0x1a through 0x23 in alphabetical order. They follow directly after
	 * the common entries, which end at 0x19 further down.
	 */
	public static final int adblock_color_tmp1                       = 0x7f06001a;
	
	public static final int adblock_detail_page_textcolor            = 0x7f06001b;
	
	public static final int adblock_listitem_text_lightgrey          = 0x7f06001c;
	
	public static final int adblock_listitem_text_orange             = 0x7f06001d;
	
	public static final int adblock_result_pressed_bg                = 0x7f06001e;
	
	public static final int adblock_scan_backgroud_green             = 0x7f06001f;
	
	public static final int adblock_scan_color1                      = 0x7f060020;
	
	public static final int adblock_scan_color2                      = 0x7f060021;
	
	public static final int adblock_scan_text_greyblack              = 0x7f060022;
	
	public static final int adblock_title_backgroud_green            = 0x7f060023;
	
	/**
	 * auth_notice_main_content at 0x24 stands alone between the adblock run and the av run that
	 * starts at 0x25.
	 */
	public static final int auth_notice_main_content                 = 0x7f060024;
	
	public static final int av_black                                 = 0x7f060025;
	/**
	 * av_dialog_divider_color at 0x26 lies between av_black (0x25) and av_green (0x27). The av
	 * entries run without a gap up to av_yellow at 0x5a.
	 */
	public static final int av_dialog_divider_color   = 0x7f060026;
	
	public static final int av_green                                 = 0x7f060027;
	
	public static final int av_infopanel_bg_green                    = 0x7f060028;
	
	public static final int av_item_bg_normal_color                  = 0x7f060029;
	
	public static final int av_item_bg_pressed_color                 = 0x7f06002a;
	
	public static final int av_list_divider                          = 0x7f06002b;
	
	public static final int av_main_btn_text_color_normal            = 0x7f06002c;
	
	public static final int av_main_btn_text_color_pressed           = 0x7f06002d;
	
	public static final int av_main_notify_block_bg                  = 0x7f06002e;
	
	public static final int av_main_notify_block_icon_textcolor      = 0x7f06002f;
	
	public static final int av_main_notify_net_traffic_textcolor     = 0x7f060030;
	
	/**
	 * av_main_result_red_0 and av_main_result_yellow_1 (0x31, 0x32) have IDs apart from
	 * main_result_red_0 and main_result_yellow_1 (0xbc, 0xbf), so changing one color leaves the
	 * other as it was.
	 */
	public static final int av_main_result_red_0                     = 0x7f060031;
	
	public static final int av_main_result_yellow_1                  = 0x7f060032;
	
	public static final int av_main_toplayout_bg_green               = 0x7f060033;
	
	public static final int av_main_toplayout_bg_orange              = 0x7f060034;
	
	public static final int av_main_toplayout_bg_red                 = 0x7f060035;
	
	public static final int av_packagereview_window_blue             = 0x7f060036;
	
	public static final int av_paysafe_progressbar_color             = 0x7f060037;
	/**
	 * btn_shadow is declared among the av_paysafe entries but has index 0x6b, inside the btn run
	 * from 0x69 to 0x6d further down. The av_paysafe field on the next line is 0x39.
	 */
	public static final int av_paysafe_scan_result_item_title_text_color = 0x7f060038;
	public static final int btn_shadow          = 0x7f06006b;
	public static final int av_paysafe_up_layout_summary_and_btn_text_color = 0x7f060039;
	
	/**
	 * Worked example: av_red is 0x7f06003a, which splits into package byte 0x7f, type byte 0x06
	 * and entry index 0x3a, or 58.
	 */
	public static final int av_red                                   = 0x7f06003a;
	
	public static final int av_screen_bg_color                       = 0x7f06003b;
	
	public static final int av_shield_action_accept                  = 0x7f06003c;
	
	public static final int av_shield_action_prompt                  = 0x7f06003d;
	
	public static final int av_shield_action_reject                  = 0x7f06003e;
	
	public static final int av_shield_info_panel_sel_bg              = 0x7f06003f;
	
	public static final int av_shield_net_btn_disable_gray           = 0x7f060040;
	
	public static final int av_shield_net_btn_disable_green          = 0x7f060041;
	
	public static final int av_shield_net_btn_disable_red            = 0x7f060042;
	
	public static final int av_shield_net_btn_gray                   = 0x7f060043;
	
	public static final int av_shield_net_btn_green                  = 0x7f060044;
	
	public static final int av_shield_net_btn_red                    = 0x7f060045;
	
	public static final int av_shield_progress_gray                  = 0x7f060046;
	
	public static final int av_shield_progress_green                 = 0x7f060047;
	
	public static final int av_shield_suggest_red                    = 0x7f060048;
	
	public static final int av_shield_tab_item_shadow_color          = 0x7f060049;
	
	public static final int av_tab_selected_color                    = 0x7f06004a;
	
	/**
	 * av_textcolor_brown (0x4b) and av_textcolor_brown_pressed (0x4c) are consecutive, so the gray
	 * entry after them is 0x4d.
	 */
	public static final int av_textcolor_brown                       = 0x7f06004b;
	public static final int av_textcolor_brown_pressed                       = 0x7f06004c;
	
	public static final int av_textcolor_gray                        = 0x7f06004d;
	
	public static final int av_textcolor_gray_light                  = 0x7f06004e;
	
	public static final int av_textcolor_green                       = 0x7f06004f;
	
	public static final int av_textcolor_medium                      = 0x7f060050;
	
	public static final int av_textcolor_red                         = 0x7f060051;
	
	public static final int av_textcolor_title                       = 0x7f060052;
	
	public static final int av_textcolor_titlebar_button             = 0x7f060053;
	
	public static final int av_textcolor_upgrade_dark                = 0x7f060054;
	
	public static final int av_textcolor_upgrade_mid_grey            = 0x7f060055;
	
	public static final int av_titlebar_bg_green                     = 0x7f060056;
	
	public static final int av_titlebar_bg_orange                    = 0x7f060057;
	
	public static final int av_transparent                           = 0x7f060058;
	
	public static final int av_white                                 = 0x7f060059;
	
	public static final int av_yellow                                = 0x7f06005a;
	
	public static final int bg_gray2                                 = 0x7f06005b;
	
	public static final int bg_gray3                                 = 0x7f06005c;
	
	public static final int bg_gray4                                 = 0x7f06005d;
	
	public static final int bg_gray5                                 = 0x7f06005e;
	
	public static final int bg_gray6                                 = 0x7f06005f;
	
	public static final int bg_gray7                                 = 0x7f060060;
	
	/**
	 * Suffixed names are entries apart from their base names: bg_green2 is 0x61 and bg_green2_4D
	 * is 0x62, and likewise bg_red2 is 0x63 and bg_red2_B4 is 0x64.
	 */
	public static final int bg_green2                                = 0x7f060061;
	
	public static final int bg_green2_4D                             = 0x7f060062;
	
	public static final int bg_red2                                  = 0x7f060063;
	
	public static final int bg_red2_B4                               = 0x7f060064;
	
	public static final int bg_white                                 = 0x7f060065;
	
	public static final int bg_white_70T                             = 0x7f060066;
	
	public static final int bg_yellow2                               = 0x7f060067;
	
	public static final int black                                    = 0x7f060068;
	
	public static final int btn_black_disable                        = 0x7f060069;
	
	public static final int btn_black_shadow                         = 0x7f06006a;
	
	/**
	 * btn_text_pressed (0x6d) is declared before btn_text_dialog (0x6c); the order of the source
	 * lines does not reflect ID order.
	 */
	public static final int btn_text_pressed                         = 0x7f06006d;

	public static final int btn_text_dialog                         = 0x7f06006c;
	
	public static final int button_bg_onclick                        = 0x7f06006e;
	
	/**
	 * The c_tx run covers 0x6f through 0x7d, and the suffixed variants follow their base name. For
	 * example, c_tx_2 is 0x71, c_tx_2_30alpha is 0x72 and c_tx_2_B4 is 0x73.
	 */
	public static final int c_tx_1                                   = 0x7f06006f;
	public static final int c_tx_14                                   = 0x7f060070;
	
	public static final int c_tx_2                                   = 0x7f060071;
	
	public static final int c_tx_2_30alpha                           = 0x7f060072;
	public static final int c_tx_2_B4                           = 0x7f060073;
	
	public static final int c_tx_3                                   = 0x7f060074;
	
	public static final int c_tx_5                                   = 0x7f060075;
	
	public static final int c_tx_5_30alpha                           = 0x7f060076;
	public static final int c_tx_5_B4                           = 0x7f060077;
	
	public static final int c_tx_6                                   = 0x7f060078;
	
	public static final int c_tx_7                                   = 0x7f060079;
	
	public static final int c_tx_7_30alpha                           = 0x7f06007a;
	public static final int c_tx_7_99                           = 0x7f06007b;
	
	public static final int c_tx_8                                   = 0x7f06007c;
	
	public static final int c_tx_9                                   = 0x7f06007d;
	
	/**
	 * Indexes here follow the text order of the names, not the numeric order of their suffixes:
	 * common_bg_color_1 is 0x00, common_bg_color_13 is 0x01 and common_bg_color_2 is 0x02.
	 */
	public static final int common_bg_color_1                        = 0x7f060000;
	
	public static final int common_bg_color_13                       = 0x7f060001;
	
	public static final int common_bg_color_2                        = 0x7f060002;
	
	public static final int common_bg_color_3                        = 0x7f060003;
	
	public static final int common_bg_color_4                        = 0x7f060004;
	
	public static final int common_bg_color_5                        = 0x7f060005;
	
	public static final int common_bg_color_6                        = 0x7f060006;
	
	public static final int common_bg_color_7                        = 0x7f060007;
	
	/**
	 * The same text ordering applies to the font colors: _1 is 0x08, _10 through _14 are 0x09 to
	 * 0x0d, and only then does _2 come at 0x0e.
	 */
	public static final int common_font_color_1                      = 0x7f060008;
	
	public static final int common_font_color_10                     = 0x7f060009;
	
	public static final int common_font_color_11                     = 0x7f06000a;
	
	public static final int common_font_color_12                     = 0x7f06000b;
	
	public static final int common_font_color_13                     = 0x7f06000c;
	
	public static final int common_font_color_14                     = 0x7f06000d;
	
	public static final int common_font_color_2                      = 0x7f06000e;
	
	public static final int common_font_color_3                      = 0x7f06000f;
	
	public static final int common_font_color_4                      = 0x7f060010;
	
	public static final int common_font_color_5                      = 0x7f060011;
	
	public static final int common_font_color_6                      = 0x7f060012;
	
	public static final int common_font_color_7                      = 0x7f060013;
	
	public static final int common_font_color_8                      = 0x7f060014;
	
	public static final int common_font_color_9                      = 0x7f060015;
	
	/**
	 * common_grey_color1 at 0x16 sits between common_font_color_9 (0x15) and
	 * common_title_bar_pressed (0x17).
	 */
	public static final int common_grey_color1       = 0x7f060016;
	
	/**
	 * The four loading-circle colors sit at 0x80 through 0x83, apart from the other common entries
	 * at 0x00 to 0x19.
	 */
	public static final int common_loading_circle_color_1            = 0x7f060080;
	
	public static final int common_loading_circle_color_2            = 0x7f060081;
	
	public static final int common_loading_circle_color_3            = 0x7f060082;
	
	public static final int common_loading_circle_color_4            = 0x7f060083;
	
	public static final int common_title_bar_pressed                 = 0x7f060017;
	
	public static final int common_title_bg_color                    = 0x7f060018;
	
	public static final int common_transparent                       = 0x7f060019;
	
	/**
	 * progress_bar_bg_color and progress_bar_color are 0xca and 0xcb. The values from here to the
	 * end of the class are scattered, so an index must be checked against every field before it is
	 * reused.
	 */
	public static final int progress_bar_bg_color                   = 0x7f0600ca;
	public static final int progress_bar_color                   = 0x7f0600cb;
	public static final int deep_green                     = 0x7f060086;
	/**
	 * common_dialog_base_content_text_color_green at 0x7e has an ID apart from the
	 * inner_common_dialog colors at 0x9a through 0xa2.
	 */
	public static final int common_dialog_base_content_text_color_green          = 0x7f06007e;
	public static final int green           = 0x7f060087;
	public static final int red           = 0x7f0600cc;
	public static final int grey           = 0x7f060088;
	public static final int menu_divider           = 0x7f0600c5;

	/**
	 * menu_item_press_bg (0xc6) and menu_item_press_bg1 (0xc7) are two entries; the trailing digit
	 * gives a second ID and does not make it an alias.
	 */
	public static final int menu_item_press_bg           = 0x7f0600c6;
	public static final int menu_item_press_bg1           = 0x7f0600c7;
	public static final int dark           = 0x7f060085;
	public static final int mid_grey           = 0x7f0600c8;
	public static final int grey_disable           = 0x7f060089;
	
	/**
	 * The inner_common run spans 0x8a to 0xad. Suffixed names such as inner_common_bg_color_10_a19
	 * take their own indexes, here 0x8b.
	 */
	public static final int inner_common_bg_color_1                  = 0x7f06008a;
	
	public static final int inner_common_bg_color_10_a19             = 0x7f06008b;
	
	public static final int inner_common_bg_color_10_a7f             = 0x7f06008c;
	
	public static final int inner_common_bg_color_11                 = 0x7f06008d;
	
	public static final int inner_common_bg_color_2                  = 0x7f06008e;
	
	public static final int inner_common_bg_color_2_a19              = 0x7f06008f;
	
	public static final int inner_common_bg_color_2_a4d              = 0x7f060090;
	
	public static final int inner_common_bg_color_2_a80              = 0x7f060091;
	
	public static final int inner_common_bg_color_3                  = 0x7f060092;
	
	public static final int inner_common_bg_color_4                  = 0x7f060093;
	
	public static final int inner_common_bg_color_5                  = 0x7f060094;
	
	public static final int inner_common_bg_color_5_0e9d58           = 0x7f060095;
	
	public static final int inner_common_bg_color_5_a80              = 0x7f060096;
	
	public static final int inner_common_bg_color_6                  = 0x7f060097;
	
	public static final int inner_common_bg_color_7                  = 0x7f060098;
	
	public static final int inner_common_bg_color_7_a4c              = 0x7f060099;
	
	public static final int inner_common_dialog_base_button_text_color_gray = 0x7f06009a;
	
	public static final int inner_common_dialog_base_button_text_color_green = 0x7f06009b;
	
	public static final int inner_common_dialog_base_content_text_color_summary_gray = 0x7f06009c;
	
	public static final int inner_common_dialog_base_divider_color   = 0x7f06009d;
	
	public static final int inner_common_dialog_base_remind_bg_color = 0x7f06009e;
	
	public static final int inner_common_dialog_base_remind_text_color = 0x7f06009f;
	
	public static final int inner_common_dialog_base_title_text_color_gray = 0x7f0600a0;
	
	public static final int inner_common_dialog_base_title_text_color_green = 0x7f0600a1;
	
	public static final int inner_common_dialog_base_title_text_color_red = 0x7f0600a2;
	
	public static final int inner_common_text_color_1                = 0x7f0600a3;
	
	public static final int inner_common_text_color_10               = 0x7f0600a4;
	
	public static final int inner_common_text_color_10_a80           = 0x7f0600a5;
	
	public static final int inner_common_text_color_2                = 0x7f0600a6;
	
	public static final int inner_common_text_color_4                = 0x7f0600a7;
	
	public static final int inner_common_text_color_4_a80            = 0x7f0600a8;
	
	public static final int inner_common_text_color_5                = 0x7f0600a9;
	
	public static final int inner_common_text_color_6                = 0x7f0600aa;
	
	public static final int inner_common_top_view_loading_from_color = 0x7f0600ab;
	
	public static final int inner_common_top_view_loading_to_color   = 0x7f0600ac;
	
	public static final int inner_common_transparent                 = 0x7f0600ad;
	
	/**
	 * The list run spans 0xae to 0xb6. list_item_bg_selector_color is 0xb2, one past
	 * list_item_bg_color.
	 */
	public static final int list_bg_color                            = 0x7f0600ae;
	
	public static final int list_divider                             = 0x7f0600af;
	
	public static final int list_divider_line_color                  = 0x7f0600b0;
	
	public static final int list_item_bg_color                       = 0x7f0600b1;
	public static final int list_item_bg_selector_color = 0x7f0600b2;
	
	public static final int list_item_light_green                    = 0x7f0600b3;
	
	public static final int list_special_divider                     = 0x7f0600b4;
	
	public static final int list_title_settings_text                 = 0x7f0600b5;
	
	public static final int list_title_text                          = 0x7f0600b6;
	/**
	 * text_color_dark and text_color_mid_grey (0xda, 0xdb) have IDs apart from dark (0x85) and
	 * mid_grey (0xc8).
	 */
	public static final int text_color_dark                          = 0x7f0600da;
	public static final int text_color_mid_grey                          = 0x7f0600db;
	/**
	 * Each transparent name has its own ID: my_transparent is 0xc9, transparent 0xe9,
	 * common_transparent 0x19, av_transparent 0x58 and inner_common_transparent 0xad.
	 */
	public static final int my_transparent                          = 0x7f0600c9;
	/**
	 * The textcolor run spans 0xdc to 0xe5. It is apart from the text_color entries just above and
	 * from the av_textcolor entries at 0x4b to 0x55.
	 */
	public static final int textcolor_blue                           = 0x7f0600dc;
	public static final int textcolor_brown                          = 0x7f0600dd;
	
	public static final int textcolor_gray                           = 0x7f0600de;
	
	public static final int textcolor_gray_light                     = 0x7f0600df;
	
	public static final int textcolor_green                          = 0x7f0600e0;
	
	public static final int textcolor_green_tab                      = 0x7f0600e1;
	
	public static final int textcolor_light_gray                           = 0x7f0600e2;
	
	public static final int textcolor_medium                         = 0x7f0600e3;
	
	public static final int textcolor_red                            = 0x7f0600e4;
	
	public static final int textcolor_titlebar_rightbar              = 0x7f0600e5;
	
	/**
	 * splash, tab and sms are declared in a different order from their IDs: the sms entries are
	 * 0xd5 and 0xd6, splash is 0xd7, and tab is 0xd8 and 0xd9.
	 */
	public static final int splash_bg_color                          = 0x7f0600d7;
	
	public static final int tab_text                                 = 0x7f0600d8;
	
	public static final int tab_text_selected                        = 0x7f0600d9;
	
	public static final int sms_tab_home_btn_nor                     = 0x7f0600d5;
	
	public static final int sms_tab_home_btn_sel                     = 0x7f0600d6;
	
	/**
	 * common_transparent_4D at 0x84 follows the loading-circle run. The setting entries after it
	 * are 0xd1 to 0xd4, and setting_bg_color is declared last but numbered first.
	 */
	public static final int common_transparent_4D					 = 0x7f060084;
	public static final int setting_item_container_bgcolor_normal			= 0x7f0600d2;
	public static final int setting_item_container_bgcolor_pressed			= 0x7f0600d3;
	public static final int setting_item_container_title_right_btn_bgcolor			= 0x7f0600d4;
	public static final int setting_bg_color			= 0x7f0600d1;
	public static final int window_orange			= 0x7f0600ec;
	public static final int window_blue			= 0x7f0600eb;
	/**
	 * white (0xea) has an ID apart from result_white (0xcd), bg_white (0x65) and av_white (0x59).
	 */
	public static final int white=0x7f0600ea;
	public static final int result_white=0x7f0600cd;
	public static final int tips_bg=0x7f0600e6;
	public static final int tips_tip1_bg=0x7f0600e7;
	public static final int tips_tip1_txt1_color=0x7f0600e8;
	public static final int transparent=0x7f0600e9;
	/**
	 * The 0X prefix and uppercase hex digits give the same value as lowercase, so 0X7f0600CE
	 * equals 0x7f0600ce. The three security entries are 0xce, 0xcf and 0xd0, and the legal-version
	 * entry is declared last but numbered 0xcf.
	 */
	public static final int security_level_is_warning=0X7f0600CE;
	public static final int security_level_not_legal=0X7f0600D0;
	public static final int security_level_legal_version=0X7f0600CF;
	/**
	 * The main entries run from 0xb7 to 0xc4 in name order: main_bg first, then main_result,
	 * main_screen and main_title, and last margin_bg_bottom_text.
	 */
	public static final int main_result_red_0=0x7f0600bc;
	public static final int main_result_red_1=0x7f0600bd;
	public static final int main_result_green_0=0x7f0600ba;
	public static final int main_result_green_1=0x7f0600bb;
	public static final int main_result_yellow_0=0x7f0600be;
	public static final int main_result_yellow_1=0x7f0600bf;
	public static final int main_screen_bg_color=0x7f0600c0;
	public static final int main_bg_green=0x7f0600b7;
	public static final int main_bg_red=0x7f0600b8;
	public static final int main_bg_yellow=0x7f0600b9;
	public static final int main_title_bg_green=0x7f0600c1;
	public static final int main_title_bg_red=0x7f0600c2;
	public static final int main_title_bg_yellow=0x7f0600c3;
	public static final int margin_bg_bottom_text=0x7f0600c4;
	
	/**
	 * common_font_color_15 at 0x7f lies outside the 0x08 to 0x15 run of the other
	 * common_font_color entries.
	 */
	public static final int common_font_color_15 = 0x7f06007f;
	
	/**
	 * These three fields take 0xed, 0xee and 0xef, the highest color indexes in the class.
	 */
	public static final int dialog_gray_btn_text_color  = 0x7f0600ed;
	public static final int dialog_greeen_btn_text_color  = 0x7f0600ee;
	public static final int inner_style_btn_1_text_color_selector  = 0x7f0600ef;
}
