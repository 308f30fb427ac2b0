/*
 * Button layouts applyButtonStyle chooses between: two colored buttons, one button, or none.
 */
package unnamed;

public enum ButtonStyle {
	BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN, BTN_STYLE_TYPE_LEFT_GREEN_RIGHT_GRAY, BTN_STYLE_TYPE_SINGLE_GRAY, BTN_STYLE_TYPE_SINGLE_GREEN, BTN_STYLE_TYPE_SINGLE_BGGREEN_TEXTWHITE, BTN_STYLE_TYPE_NONE
}
