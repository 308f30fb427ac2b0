/*
 * Kinds of setting row: text only, or text with an image.
 */
package unnamed;

public enum SettingType {
  // 普通文字设置项
  SETTING_TYPE_TEXT,
  // 带图片的设置项
  SETTING_TYPE_IMG
}
