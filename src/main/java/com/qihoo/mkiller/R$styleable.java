/*
 * Defines, for each custom view attribute set, an int array of attribute resource identifiers and
 * int constants that are positions in that array. Android code passes an array to
 * Context.obtainStyledAttributes and reads the returned TypedArray at the matching position
 * constants, so each index constant only means something together with the array whose name it
 * starts with. Two arrays are written inline; the rest are built in the static initializer, which
 * the JVM completes before any other code can read the fields. The index constants are copied into
 * callers at compile time, while the arrays are read at run time.
 */
package com.qihoo.mkiller;

public final class R$styleable
{
  /**
   * This field has no initializer and is filled by the static block with six attribute
   * identifiers. For example, reading getString(AV_QihooLoadingAnim_View_av_loadingText) on a
   * TypedArray obtained with this array reads slot 1, which holds 2130771969.
   */
  public static final int[] AV_QihooLoadingAnim_View;
  public static final int AV_QihooLoadingAnim_View_av_animationOutside = 5;
  public static final int AV_QihooLoadingAnim_View_av_loadingIconInside = 4;
  public static final int AV_QihooLoadingAnim_View_av_loadingIconOutside = 3;
  public static final int AV_QihooLoadingAnim_View_av_loadingText = 1;
  public static final int AV_QihooLoadingAnim_View_av_loadingTextColor = 2;
  /**
   * The index constants appear in name order, not index order. Together they use each position
   * from 0 to 5 once, matching the six slots of the array.
   */
  public static final int AV_QihooLoadingAnim_View_av_showLoadingSymbol = 0;
  public static final int[] AV_Shield_TitleBar;
  public static final int AV_Shield_TitleBar_av_btnLeftBackground = 4;
  public static final int AV_Shield_TitleBar_av_btnLeftVisible = 0;
  public static final int AV_Shield_TitleBar_av_btnRightBackground = 3;
  public static final int AV_Shield_TitleBar_av_btnRightVisible = 2;
  public static final int AV_Shield_TitleBar_av_titleText = 1;
  public static final int AV_Shield_TitleBar_av_titlebarBackground = 5;
  public static final int[] QihooLoadingAnim_View;
  /**
   * This set has only four slots, 0 to 3, and lacks the animationOutside and loadingTextColor
   * entries of the AV_ set. As a result, index 3 here is loadingIconInside, while index 3 of the
   * AV_ array is av_loadingIconOutside. An index from one prefix used with the other prefix's
   * array reads the wrong attribute.
   */
  public static final int QihooLoadingAnim_View_loadingIconInside = 3;
  public static final int QihooLoadingAnim_View_loadingIconOutside = 2;
  public static final int QihooLoadingAnim_View_loadingText = 1;
  public static final int QihooLoadingAnim_View_showLoadingSymbol = 0;
  public static final int[] Shield_TitleBar;
  public static final int Shield_TitleBar_btnLeftBackground = 4;
  public static final int Shield_TitleBar_btnLeftVisible = 0;
  public static final int Shield_TitleBar_btnRightBackground = 3;
  public static final int Shield_TitleBar_btnRightVisible = 2;
  public static final int Shield_TitleBar_titleText = 1;
  public static final int Shield_TitleBar_titlebarBackground = 5;
  public static final int[] av_ui_BottomBar;
  public static final int av_ui_BottomBar_av_btnGrayText = 3;
  public static final int av_ui_BottomBar_av_btnGrayVisible = 1;
  public static final int av_ui_BottomBar_av_btnGreenText = 2;
  public static final int av_ui_BottomBar_av_btnGreenVisible = 0;
  /**
   * Slot 4 is the last of the five bottom-bar slots and holds 2130771994.
   */
  public static final int av_ui_BottomBar_av_btnVisible = 4;
  /**
   * The two identifiers written inline here, 2130771995 and 2130771996, fill the gap between the
   * bottom-bar array (which ends at 2130771994) and the info-panel array (which starts at
   * 2130771997). Across all arrays, the 63 attribute numbers run from 2130771968 to 2130772030
   * with no repeats.
   */
  public static final int[] av_ui_CommonLoadingAnim = { 2130771995, 2130771996 };
  public static final int av_ui_CommonLoadingAnim_av_size = 1;
  public static final int av_ui_CommonLoadingAnim_av_text = 0;
  public static final int[] av_ui_InfoPanel;
  public static final int av_ui_InfoPanel_av_infoPanelBackground = 5;
  public static final int av_ui_InfoPanel_av_infoPanelBtnLeftBackground = 4;
  public static final int av_ui_InfoPanel_av_infoPanelBtnLeftVisible = 0;
  public static final int av_ui_InfoPanel_av_infoPanelBtnRightBackground = 3;
  public static final int av_ui_InfoPanel_av_infoPanelBtnRightVisible = 2;
  /**
   * Index 6 is the highest of the seven info-panel slots and holds 2130772003.
   */
  public static final int av_ui_InfoPanel_av_infoPanelTitleBarBackgroud = 6;
  public static final int av_ui_InfoPanel_av_infoPanelTitleText = 1;
  public static final int[] av_ui_MainScreenItem;
  public static final int av_ui_MainScreenItem_av_MainScreenItemIcon = 0;
  public static final int av_ui_MainScreenItem_av_MainScreenItemText = 1;
  public static final int[] av_ui_WidgetShieldMain;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainBtnLeftVisible = 0;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainBtnRightVisible = 2;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainNoSuggestIcon = 5;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainNoSuggestText = 6;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainSuggestBtnText = 4;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainSuggestPrompt = 3;
  public static final int av_ui_WidgetShieldMain_av_WidgetShieldMainTitleText = 1;
  /**
   * This is a single-slot array, so 0 is its only valid index, and it holds 2130772013. That
   * number sits between the widget-main array (which ends at 2130772012) and the panel-button
   * array (which starts at 2130772014).
   */
  public static final int[] av_ui_autoWrapHImageView = { 2130772013 };
  public static final int av_ui_autoWrapHImageView_av_autoWrapH = 0;
  public static final int[] av_ui_panel_button;
  public static final int av_ui_panel_button_av_btn_icon = 0;
  public static final int av_ui_panel_button_av_btn_miui_block_type = 3;
  public static final int av_ui_panel_button_av_btn_text = 1;
  public static final int av_ui_panel_button_av_btn_text_color = 2;
  public static final int[] av_ui_sysopti_pref;
  /**
   * The thirteen sysopti indices cover 0 to 12 once each. For example, av_show_new = 12 reads
   * sysoptiPrefAttrs[12], which holds 2130772030, the highest attribute number in the class.
   */
  public static final int av_ui_sysopti_pref_av_button = 9;
  public static final int av_ui_sysopti_pref_av_button_background = 10;
  public static final int av_ui_sysopti_pref_av_enable_checkbox = 8;
  public static final int av_ui_sysopti_pref_av_icon = 0;
  public static final int av_ui_sysopti_pref_av_iconSize = 1;
  public static final int av_ui_sysopti_pref_av_img_right = 11;
  public static final int av_ui_sysopti_pref_av_paddingTop = 4;
  public static final int av_ui_sysopti_pref_av_show_new = 12;
  public static final int av_ui_sysopti_pref_av_show_summary = 7;
  public static final int av_ui_sysopti_pref_av_summary = 5;
  public static final int av_ui_sysopti_pref_av_summarySize = 6;
  public static final int av_ui_sysopti_pref_av_title = 2;
  public static final int av_ui_sysopti_pref_av_titleSize = 3;

  /**
   * Each array is built in a local variable and fully filled before it is stored in its field.
   * Because class initialization finishes before any reader can see the fields, no caller ever
   * observes a partly filled array.
   */
  static
  {
    // In every array built here, slot i holds the array's first value plus i. For example, slot 5
    // of this array is 2130771968 + 5 = 2130771973.
    int[] avLoadingAnimAttrs = new int[6];
    avLoadingAnimAttrs[0] = 2130771968;
    avLoadingAnimAttrs[1] = 2130771969;
    avLoadingAnimAttrs[2] = 2130771970;
    avLoadingAnimAttrs[3] = 2130771971;
    avLoadingAnimAttrs[4] = 2130771972;
    avLoadingAnimAttrs[5] = 2130771973;
    AV_QihooLoadingAnim_View = avLoadingAnimAttrs;
    int[] avTitleBarAttrs = new int[6];
    avTitleBarAttrs[0] = 2130771974;
    avTitleBarAttrs[1] = 2130771975;
    avTitleBarAttrs[2] = 2130771976;
    avTitleBarAttrs[3] = 2130771977;
    avTitleBarAttrs[4] = 2130771978;
    avTitleBarAttrs[5] = 2130771979;
    AV_Shield_TitleBar = avTitleBarAttrs;
    int[] loadingAnimAttrs = new int[4];
    loadingAnimAttrs[0] = 2130771980;
    loadingAnimAttrs[1] = 2130771981;
    loadingAnimAttrs[2] = 2130771982;
    loadingAnimAttrs[3] = 2130771983;
    QihooLoadingAnim_View = loadingAnimAttrs;
    int[] titleBarAttrs = new int[6];
    titleBarAttrs[0] = 2130771984;
    titleBarAttrs[1] = 2130771985;
    titleBarAttrs[2] = 2130771986;
    titleBarAttrs[3] = 2130771987;
    titleBarAttrs[4] = 2130771988;
    titleBarAttrs[5] = 2130771989;
    Shield_TitleBar = titleBarAttrs;
    int[] bottomBarAttrs = new int[5];
    bottomBarAttrs[0] = 2130771990;
    bottomBarAttrs[1] = 2130771991;
    bottomBarAttrs[2] = 2130771992;
    bottomBarAttrs[3] = 2130771993;
    bottomBarAttrs[4] = 2130771994;
    av_ui_BottomBar = bottomBarAttrs;
    int[] infoPanelAttrs = new int[7];
    infoPanelAttrs[0] = 2130771997;
    infoPanelAttrs[1] = 2130771998;
    infoPanelAttrs[2] = 2130771999;
    infoPanelAttrs[3] = 2130772000;
    infoPanelAttrs[4] = 2130772001;
    infoPanelAttrs[5] = 2130772002;
    infoPanelAttrs[6] = 2130772003;
    av_ui_InfoPanel = infoPanelAttrs;
    int[] mainScreenItemAttrs = new int[2];
    mainScreenItemAttrs[0] = 2130772004;
    mainScreenItemAttrs[1] = 2130772005;
    av_ui_MainScreenItem = mainScreenItemAttrs;
    int[] widgetShieldMainAttrs = new int[7];
    widgetShieldMainAttrs[0] = 2130772006;
    widgetShieldMainAttrs[1] = 2130772007;
    widgetShieldMainAttrs[2] = 2130772008;
    widgetShieldMainAttrs[3] = 2130772009;
    widgetShieldMainAttrs[4] = 2130772010;
    widgetShieldMainAttrs[5] = 2130772011;
    widgetShieldMainAttrs[6] = 2130772012;
    av_ui_WidgetShieldMain = widgetShieldMainAttrs;
    int[] panelButtonAttrs = new int[4];
    panelButtonAttrs[0] = 2130772014;
    panelButtonAttrs[1] = 2130772015;
    panelButtonAttrs[2] = 2130772016;
    panelButtonAttrs[3] = 2130772017;
    av_ui_panel_button = panelButtonAttrs;
    // The thirteen slots match the index constants 0 through 12 declared for av_ui_sysopti_pref
    // above.
    int[] sysoptiPrefAttrs = new int[13];
    sysoptiPrefAttrs[0] = 2130772018;
    sysoptiPrefAttrs[1] = 2130772019;
    sysoptiPrefAttrs[2] = 2130772020;
    sysoptiPrefAttrs[3] = 2130772021;
    sysoptiPrefAttrs[4] = 2130772022;
    sysoptiPrefAttrs[5] = 2130772023;
    sysoptiPrefAttrs[6] = 2130772024;
    sysoptiPrefAttrs[7] = 2130772025;
    sysoptiPrefAttrs[8] = 2130772026;
    sysoptiPrefAttrs[9] = 2130772027;
    sysoptiPrefAttrs[10] = 2130772028;
    sysoptiPrefAttrs[11] = 2130772029;
    sysoptiPrefAttrs[12] = 2130772030;
    av_ui_sysopti_pref = sysoptiPrefAttrs;
  }
}
