/*
 * Gives each style and theme name used by the app a fixed integer resource identifier, so code can
 * name a style by constant instead of looking it up by string. The class holds only static final
 * int fields and no behavior; Android calls that take a style or theme resource accept these
 * values. Because every field is a compile-time constant, javac copies the number into each class
 * that reads it, so changing a value here without rebuilding those classes leaves them holding the
 * old number.
 */
package com.qihoo.mkiller;

/**
 * The values here run from 2131296256 to 2131296418, which overlaps neither the XML identifiers in
 * R$xml (2131034112 to 2131034120) nor the attribute identifiers stored in the R$styleable arrays
 * (2130771968 to 2130772030). Within the shown classes, a number therefore belongs to only one of
 * these groups.
 */
public final class R$style
{
  /**
   * Numbering starts one above common_dialog, which holds the lowest value further down. From here
   * down to activiyt_top_bar_padding, each line is one greater than the line before.
   */
  public static final int AV_QihooLoadingAnimViewStyle = 2131296257;
  public static final int AV_QihooLoadingAnimViewStyle_SmallAndWhite = 2131296258;
  public static final int AV_QihooLoadingAnimViewStyle_SuperMode = 2131296259;
  public static final int AV_ShieldTitleBarStyle = 2131296260;
  public static final int Animations = 2131296261;
  public static final int Animations_PopDownMenu = 2131296262;
  public static final int ShieldTitleBarStyle = 2131296263;
  /**
   * The names with and without the av_ prefix are separate entries with separate numbers. For
   * example, TextAppearance_Big is 2131296265 while av_TextAppearance_Big is 2131296300, so adding
   * or dropping the prefix in calling code selects a different style.
   */
  public static final int TextAppearance = 2131296264;
  public static final int TextAppearance_Big = 2131296265;
  public static final int TextAppearance_Dialog = 2131296266;
  public static final int TextAppearance_Dialog_Item = 2131296267;
  public static final int TextAppearance_Medium = 2131296268;
  public static final int TextAppearance_Samll = 2131296269;
  public static final int TextAppearance_Samll_Black = 2131296270;
  public static final int TextAppearance_Samll_Blue = 2131296271;
  public static final int TextAppearance_Samll_Brown = 2131296272;
  public static final int TextAppearance_Samll_Gray = 2131296273;
  public static final int TextAppearance_Samll_Green = 2131296274;
  public static final int TextAppearance_Samll_Red = 2131296275;
  public static final int TextAppearance_Title = 2131296276;
  /**
   * Themes take numbers from the same sequence as plain styles, so nothing in the value itself
   * tells a theme apart from a style.
   */
  public static final int Theme_AV = 2131296277;
  public static final int Theme_AV_Translucent = 2131296278;
  public static final int Theme_Dialog_AV = 2131296279;
  public static final int Theme_Main = 2131296280;
  public static final int Theme_Shield = 2131296281;
  public static final int Theme_Translucent_NoTitleBar = 2131296282;
  public static final int Transparent = 2131296283;
  public static final int Transparent_no_animation = 2131296284;
  public static final int activity_divider = 2131296285;
  public static final int activity_divider_text = 2131296286;
  public static final int activity_divider_without_text = 2131296287;
  public static final int activity_settings_divider = 2131296288;
  public static final int activiyt_top_bar_padding = 2131296289;
  public static final int antivirus_plugin_NoDisplay = 2131296290;
  public static final int av_BottomBarStyle = 2131296291;
  public static final int av_EditText = 2131296292;
  public static final int av_InfoPanelStyle = 2131296293;
  /**
   * Field order and number order part here. The three following variants (_Green, _Red, _Yellow)
   * hold 2131296294 to 2131296296, and this entry holds 2131296297. Reading down the list
   * therefore does not always give rising numbers, and neighbouring lines cannot be assumed to
   * differ by one.
   */
  public static final int av_InfoPanelStyleCommon_Green = 2131296297;
  public static final int av_InfoPanelStyle_Green = 2131296294;
  public static final int av_InfoPanelStyle_Red = 2131296295;
  public static final int av_InfoPanelStyle_Yellow = 2131296296;
  /**
   * The sequence picks up again at 2131296298, one above av_InfoPanelStyleCommon_Green. From here
   * it rises by one per line up to checkbox_style at 2131296371.
   */
  public static final int av_TabItemStyle = 2131296298;
  public static final int av_TextAppearance = 2131296299;
  public static final int av_TextAppearance_Big = 2131296300;
  public static final int av_TextAppearance_Dialog = 2131296301;
  public static final int av_TextAppearance_Dialog_Item = 2131296302;
  public static final int av_TextAppearance_MainNum = 2131296303;
  public static final int av_TextAppearance_Medium = 2131296304;
  public static final int av_TextAppearance_Medium_Gray = 2131296305;
  public static final int av_TextAppearance_Samll = 2131296306;
  public static final int av_TextAppearance_Samll_Black = 2131296307;
  public static final int av_TextAppearance_Samll_Brown = 2131296308;
  public static final int av_TextAppearance_Samll_Gray = 2131296309;
  public static final int av_TextAppearance_Samll_Gray_Light = 2131296310;
  public static final int av_TextAppearance_Samll_Green = 2131296311;
  public static final int av_TextAppearance_Samll_Red = 2131296312;
  public static final int av_TextAppearance_Samll_White = 2131296313;
  public static final int av_TextAppearance_Title = 2131296314;
  public static final int av_TextAppearance_Title_White = 2131296315;
  public static final int av_Transparent = 2131296316;
  public static final int av_WidgetShieldMainStyle = 2131296317;
  public static final int av_btn_bottom_gray = 2131296318;
  public static final int av_btn_bottom_green = 2131296319;
  public static final int av_btn_dialog_gray = 2131296320;
  public static final int av_btn_dialog_green = 2131296321;
  public static final int av_btn_dialog_white = 2131296322;
  public static final int av_btn_dialog_white_left = 2131296323;
  public static final int av_btn_dialog_white_right = 2131296324;
  public static final int av_dialog = 2131296325;
  public static final int av_list_item_btn_gray = 2131296326;
  public static final int av_listview = 2131296327;
  public static final int av_listview_dialog = 2131296328;
  public static final int av_margin_bg_bottom_privacy_text = 2131296329;
  public static final int av_paysafe_enter_checkbox_item = 2131296330;
  public static final int av_paysafe_items_image = 2131296331;
  public static final int av_paysafe_items_status_image = 2131296332;
  public static final int av_paysafe_items_text = 2131296333;
  public static final int av_setting_checkbox_item_container = 2131296334;
  public static final int av_setting_group_content = 2131296335;
  public static final int av_setting_group_header = 2131296336;
  public static final int av_shield_diagnosis_nav = 2131296337;
  public static final int av_shield_expandable_listview = 2131296338;
  public static final int av_shield_list_group_header = 2131296339;
  public static final int av_shield_list_header = 2131296340;
  public static final int av_shield_loading_tip_dialog = 2131296341;
  public static final int av_shield_panel_operation_btn = 2131296342;
  public static final int av_shield_panel_operation_btn_for_detail = 2131296343;
  public static final int av_shield_panel_operation_btn_for_log = 2131296344;
  public static final int av_shieldlistview = 2131296345;
  public static final int btn_bottom_black = 2131296346;
  public static final int btn_bottom_cancle = 2131296347;
  public static final int btn_bottom_green = 2131296348;
  public static final int btn_bottom_grey = 2131296349;
  public static final int btn_bottom_red = 2131296350;
  public static final int btn_bottom_sharing_gray = 2131296351;
  public static final int btn_bottom_sharing_green = 2131296352;
  public static final int btn_bottom_sharing_red = 2131296353;
  public static final int btn_bottom_single_gray = 2131296354;
  public static final int btn_bottom_single_green = 2131296355;
  public static final int btn_bottom_single_red = 2131296356;
  public static final int btn_dialog_gray = 2131296357;
  public static final int btn_dialog_sharing_gray = 2131296358;
  public static final int btn_dialog_sharing_green = 2131296359;
  public static final int btn_gray = 2131296360;
  public static final int btn_gray_big = 2131296361;
  public static final int btn_gray_malware = 2131296362;
  public static final int btn_gray_no_margin = 2131296363;
  public static final int btn_green = 2131296364;
  public static final int btn_green_big = 2131296365;
  public static final int btn_green_malware = 2131296366;
  public static final int btn_green_onekey_clear = 2131296367;
  public static final int btn_grey_onekey_clear = 2131296368;
  public static final int btn_red_exit = 2131296369;
  public static final int btn_white = 2131296370;
  public static final int checkbox_style = 2131296371;
  /**
   * This holds the lowest value of the whole class, 2131296256, although it sits among the
   * lowercase names by field order. The next line, dialog, continues at 2131296372, directly after
   * checkbox_style.
   */
  public static final int common_dialog = 2131296256;
  public static final int dialog = 2131296372;
  public static final int firewall_list_progressbar = 2131296373;
  public static final int layout_listitem_minheight_style = 2131296374;
  public static final int layout_listitem_style = 2131296375;
  public static final int layout_titlebar_style = 2131296376;
  public static final int list_item = 2131296377;
  public static final int list_item_btn_gray = 2131296378;
  public static final int listview = 2131296379;
  public static final int listview_dialog = 2131296380;
  public static final int main_listitem = 2131296381;
  public static final int main_listitem_lefticon = 2131296382;
  public static final int main_listitem_rightani = 2131296383;
  public static final int main_listitem_text = 2131296384;
  public static final int main_listview = 2131296385;
  public static final int margin_bg_bottom_privacy = 2131296386;
  public static final int margin_bg_bottom_privacy_text = 2131296387;
  public static final int margin_bg_middle = 2131296388;
  public static final int margin_bg_title = 2131296389;
  public static final int margin_bg_title_malware = 2131296390;
  public static final int margin_bg_title_root = 2131296391;
  public static final int margin_bg_title_without_icon = 2131296392;
  public static final int month_app_title = 2131296393;
  public static final int month_app_title_prex = 2131296394;
  public static final int my_dialog = 2131296395;
  public static final int panel_btn = 2131296396;
  public static final int phone_protection_sms_content_edit = 2131296397;
  public static final int protection_modify_phone = 2131296398;
  public static final int protection_v1_experience_image = 2131296399;
  public static final int protection_v1_experience_text = 2131296400;
  public static final int scan_bar_margin = 2131296401;
  public static final int setting_checkbox_item_container = 2131296402;
  public static final int setting_detail_item_container = 2131296403;
  public static final int setting_group_content = 2131296404;
  public static final int setting_group_header = 2131296405;
  public static final int setting_list_group_header = 2131296406;
  public static final int shake_result_show = 2131296407;
  public static final int share_dialog_style = 2131296408;
  public static final int shield_diagnosis_nav = 2131296409;
  public static final int shield_list_group_header = 2131296410;
  public static final int tabhost_title = 2131296411;
  /**
   * Java field names are case-sensitive, so textAppearanceLarge and its neighbours are different
   * constants from the TextAppearance entries near the top, with numbers of their own.
   */
  public static final int textAppearanceLarge = 2131296412;
  public static final int textAppearanceMedium = 2131296413;
  public static final int textAppearanceSmall = 2131296414;
  public static final int tip_text = 2131296415;
  public static final int title = 2131296416;
  public static final int top_bg_padding = 2131296417;
  /**
   * This is the highest value. The 163 fields cover every number from 2131296256 to 2131296418
   * exactly once, so no two style names here share an identifier.
   */
  public static final int transparent_theme = 2131296418;
}
