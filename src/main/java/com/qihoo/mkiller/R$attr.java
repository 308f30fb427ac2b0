/*
 * Maps custom view attribute names to integer IDs, which identify the values a view reads from a
 * layout's styled attributes. Every value has the high bytes 0x7f01, and the entry indexes run
 * from 0x0000 to 0x003e. Declaration order does not follow ID order; only the numeric value
 * matters to lookups, so each name must keep an index that no other field here uses.
 */
package com.qihoo.mkiller;

public final class R$attr {
	/**
	 * Worked example: 0x7f010033 splits into package byte 0x7f, type byte 0x01 and entry index
	 * 0x0033, which is 51. It sits well away from its neighbour av_enable_checkbox at 0x3a.
	 */
	public static final int av_iconSize                 = 0x7f010033;
	public static final int av_enable_checkbox                 = 0x7f01003a;
	
	/**
	 * The av_WidgetShieldMain group that follows uses 0x26 through 0x2c, but not in declaration
	 * order: the left-button flag is 0x26, the title text 0x27, the right-button flag 0x28, and
	 * the suggest prompt 0x29 comes before the suggest button text at 0x2a.
	 */
	public static final int av_MainScreenItemIcon                     = 0x7f010024;
	
	public static final int av_MainScreenItemText                     = 0x7f010025;
	
	public static final int av_WidgetShieldMainBtnLeftVisible         = 0x7f010026;
	
	public static final int av_WidgetShieldMainBtnRightVisible        = 0x7f010028;
	
	public static final int av_WidgetShieldMainNoSuggestIcon          = 0x7f01002b;
	
	public static final int av_WidgetShieldMainNoSuggestText          = 0x7f01002c;
	
	public static final int av_WidgetShieldMainSuggestBtnText         = 0x7f01002a;
	
	public static final int av_WidgetShieldMainSuggestPrompt          = 0x7f010029;
	
	public static final int av_WidgetShieldMainTitleText               = 0x7f010027;
	
	public static final int av_animationOutside                       = 0x7f010005;
	
	public static final int av_autoWrapH                              = 0x7f01002d;
	
	public static final int av_btnGrayText                            = 0x7f010019;
	
	public static final int av_btnGrayVisible                         = 0x7f010017;
	
	public static final int av_btnGreenText                           = 0x7f010018;
	
	public static final int av_btnGreenVisible                        = 0x7f010016;
	
	public static final int av_btnLeftBackground                      = 0x7f01000a;
	
	public static final int av_btnLeftVisible                         = 0x7f010006;
	
	public static final int av_btnRightBackground                     = 0x7f010009;
	
	public static final int av_btnRightVisible                        = 0x7f010008;
	
	public static final int av_btnVisible                             = 0x7f01001a;
	
	public static final int av_button                      = 0x7f01003b;
	public static final int av_button_background                      = 0x7f01003c;
	
	public static final int av_infoPanelBackground                    = 0x7f010022;
	
	public static final int av_infoPanelBtnLeftBackground             = 0x7f010021;
	
	public static final int av_infoPanelBtnLeftVisible                = 0x7f01001d;
	
	public static final int av_infoPanelBtnRightBackground            = 0x7f010020;
	
	public static final int av_infoPanelBtnRightVisible               = 0x7f01001f;
	
	public static final int av_infoPanelTitleBarBackgroud             = 0x7f010023;
	
	public static final int av_infoPanelTitleText                     = 0x7f01001e;
	
	public static final int av_loadingIconInside                      = 0x7f010004;
	
	public static final int av_loadingIconOutside                     = 0x7f010003;
	
	public static final int av_loadingText                            = 0x7f010001;
	
	public static final int av_loadingTextColor                       = 0x7f010002;
	
	public static final int av_showLoadingSymbol                      = 0x7f010000;
	/**
	 * av_paddingTop is 0x36, among the highest entries, even though it is declared next to
	 * av_showLoadingSymbol at 0x00; moving a declaration never changes its ID.
	 */
	public static final int av_paddingTop                     = 0x7f010036;
	
	public static final int av_size                                   = 0x7f01001c;
	
	public static final int av_text                                   = 0x7f01001b;
	
	public static final int av_titleText                              = 0x7f010007;
	
	public static final int av_titlebarBackground                     = 0x7f01000b;
	
	/**
	 * The entries 0x2e through 0x32 form one run in declaration order here, followed by 0x34 and
	 * 0x35. The index 0x33 between them belongs to av_iconSize, which is declared at the top of
	 * the class.
	 */
	public static final int av_btn_icon                     = 0x7f01002e;
	public static final int av_btn_text                     = 0x7f01002f;
	public static final int av_btn_text_color                     = 0x7f010030;
	public static final int av_btn_miui_block_type                     = 0x7f010031;
	public static final int av_icon                      = 0x7f010032;
	public static final int av_title                     = 0x7f010034;
	public static final int av_titleSize                     = 0x7f010035;
	/**
	 * av_show_summary is 0x39, while av_summary and av_summarySize, declared after it, are 0x37
	 * and 0x38.
	 */
	public static final int av_show_summary                     = 0x7f010039;
	public static final int av_summary                     = 0x7f010037;
	public static final int av_summarySize                     = 0x7f010038;
	public static final int av_img_right                     = 0x7f01003d;
	/**
	 * The unprefixed attributes from here on have their own IDs, apart from their av_
	 * counterparts: btnLeftBackground is 0x14 while av_btnLeftBackground is 0x0a. A layout that
	 * sets one therefore has no effect on code that reads the other. The same split holds for the
	 * right-button, visibility, loading, title and titlebar attributes.
	 */
	public static final int btnLeftBackground                         = 0x7f010014;
	
	public static final int btnLeftVisible                            = 0x7f010010;
	
	public static final int btnRightBackground                        = 0x7f010013;
	
	public static final int btnRightVisible                           = 0x7f010012;
	
	public static final int loadingIconInside                         = 0x7f01000f;
	
	public static final int loadingIconOutside                        = 0x7f01000e;
	
	public static final int loadingText                               = 0x7f01000d;
	
	public static final int showLoadingSymbol                         = 0x7f01000c;
	
	public static final int titleText                                 = 0x7f010011;
	
	public static final int titlebarBackground   = 0x7f010015;
	/**
	 * av_show_new at 0x3e is the highest attribute index. Any attribute added here needs an index
	 * that no field already uses.
	 */
	public static final int av_show_new                     = 0x7f01003e;
}
