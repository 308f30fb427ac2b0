/*
 * Gives each layout resource the app packages a fixed int, one public compile-time constant per
 * layout name, for callers to pass to layout inflation. All 80 values share the high half 0x7f03.
 * Their entry indexes run without gaps from 0x0000 for about_activity to 0x004f for
 * up_score_layout, rising by one per field in name order.
 */
package com.qihoo.mkiller;

/**
 * The type byte 0x03 shared by every field here differs from the 0x0b used in R$id, so no layout
 * value can equal a view id even though both classes hold plain ints. As in R$id, each field is a
 * constant expression that javac copies into the classes that read it.
 */
public final class R$layout {
        public static final int about_activity = 0x7f030000;
        public static final int assist_dialog_msg_progressbar = 0x7f030001;
        public static final int av_commnon_loading_anim = 0x7f030002;
        public static final int av_feedback = 0x7f030003;
        public static final int av_shield_loading_dialog = 0x7f030004;
        public static final int av_shield_qihoo_loading_anim_view = 0x7f030005;
        public static final int av_widget_bottom_bar = 0x7f030006;
        public static final int av_widget_title_bar_content = 0x7f030007;
        public static final int av_widget_title_bar_content2 = 0x7f030008;
        public static final int browser_activity = 0x7f030009;
        public static final int common_bottom_btns_bar1 = 0x7f03000a;
        public static final int common_checkbox1 = 0x7f03000b;
        public static final int common_dialog = 0x7f03000c;
        public static final int common_edit_text_dialog = 0x7f03000d;
        public static final int common_edittext2 = 0x7f03000e;
        public static final int common_list_row1 = 0x7f03000f;
        public static final int common_list_row9_middle = 0x7f030010;
        public static final int common_loading_circle_dialog = 0x7f030011;
        public static final int common_pop_button = 0x7f030012;
        public static final int common_pop_button_group = 0x7f030013;
        public static final int common_popup_row = 0x7f030014;
        /**
         * common_progress_bar1 shares its name with a field of R$id that holds 0x7f0b0046. This
         * one, 0x7f030015, names a whole layout, so the class qualifier decides which kind of
         * resource a caller gets.
         */
        public static final int common_progress_bar1 = 0x7f030015;
        public static final int common_progress_dialog = 0x7f030016;
        public static final int common_scroll_picker = 0x7f030017;
        public static final int common_tab_viewpagger = 0x7f030018;
        public static final int common_time_picker = 0x7f030019;
        public static final int common_title_bar = 0x7f03001a;
        public static final int common_toast = 0x7f03001b;
        public static final int continue_download_dialog = 0x7f03001c;
        public static final int dialog_btns = 0x7f03001d;
        public static final int dialog_factory = 0x7f03001e;
        public static final int dialog_share_friend_circle_2 = 0x7f03001f;
        public static final int dialog_space = 0x7f030020;
        public static final int divider = 0x7f030021;
        public static final int dns_alert_dialog = 0x7f030022;
        public static final int dns_input = 0x7f030023;
        public static final int downloading_dialog = 0x7f030024;
        public static final int external_start_dialog = 0x7f030025;
        public static final int fix_failed = 0x7f030026;
        public static final int flat_notice = 0x7f030027;
        public static final int float_layout = 0x7f030028;
        public static final int full_screen_empty_layout = 0x7f030029;
        public static final int guide_first_time_view = 0x7f03002a;
        public static final int guide_first_time_view_content_one = 0x7f03002b;
        public static final int guide_first_time_view_content_second = 0x7f03002c;
        public static final int guide_first_time_view_content_vpn = 0x7f03002d;
        public static final int inner_common_dialog_notice_base = 0x7f03002e;
        public static final int intercept_dialog = 0x7f03002f;
        public static final int licence = 0x7f030030;
        public static final int main_activity = 0x7f030031;
        public static final int main_scan_result_item = 0x7f030032;
        public static final int main_scan_result_layout = 0x7f030033;
        public static final int point_divider = 0x7f030034;
        public static final int popup_menu_layout = 0x7f030035;
        public static final int preference_checkbox = 0x7f030036;
        public static final int progress_bar = 0x7f030037;
        public static final int radio_button = 0x7f030038;
        public static final int safe_net_settings = 0x7f030039;
        public static final int scan = 0x7f03003a;
        public static final int screen_window = 0x7f03003b;
        public static final int settings = 0x7f03003c;
        public static final int shake_activity = 0x7f03003d;
        public static final int sms_app_record_content_layout = 0x7f03003e;
        public static final int sms_app_record_layout = 0x7f03003f;
        public static final int sms_disable_layout = 0x7f030040;
        public static final int sms_intercept = 0x7f030041;
        public static final int sms_record_content_layout = 0x7f030042;
        public static final int sms_record_layout = 0x7f030043;
        public static final int splashscreen = 0x7f030044;
        public static final int super_mode = 0x7f030045;
        public static final int super_protection = 0x7f030046;
        public static final int super_protection_first_step_dialog = 0x7f030047;
        public static final int supermode_progress_dialog = 0x7f030048;
        public static final int supermode_root_pc_activity = 0x7f030049;
        public static final int system_update_check_dialog = 0x7f03004a;
        public static final int system_update_dialog = 0x7f03004b;
        public static final int system_update_guide_notice_layout = 0x7f03004c;
        public static final int tab_item_view = 0x7f03004d;
        public static final int up_layout = 0x7f03004e;
        /**
         * up_score_layout ends the run at entry 0x004f, which is 79, the 80th slot counted from
         * zero. The numbers come from the resource build, so a literal copy of any of them kept
         * elsewhere is not tied to these fields and will not follow them if they change.
         */
        public static final int up_score_layout = 0x7f03004f;
    }
