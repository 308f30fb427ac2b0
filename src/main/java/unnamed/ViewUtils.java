/*
 * Static helpers for views. They convert between dp and px with rounding to the nearest whole
 * number, and read raw XML attribute values by name. They also resolve '@' followed by a numeric
 * id into a string or drawable, parse integers leniently with a default fallback, and set the
 * enabled state across a whole view tree.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
  private static final String TAG = ViewUtils.class.getName();

  public static int dpToPx(Context context, float dpValue) {
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 1.5, 25 dp
    // gives 37.5 + 0.5, which is 38 px.
    return (int) (context.getResources().getDisplayMetrics().density * dpValue + 0.5f);
  }

  public static int pxToDp(Context context, float pxValue) {
    // Uses the same rounding in the other direction. For example, at density 1.5, 37 px gives
    // 24.67 + 0.5, which truncates to 25 dp.
    return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static String getAttributeText(Context context, AttributeSet attrs) {
    return getAttributeText(context, attrs, "text");
  }

  /**
   * Returns the raw value unless it is '@' followed by a number that resolves to a string. If the
   * id cannot be resolved, the raw '@…' text is kept. A missing attribute gives null.
   */
  public static String getAttributeText(Context context, AttributeSet attrs, String name) {
    String ret = getRawAttributeValue(context, attrs, name);

    if (!TextUtils.isEmpty(ret)) {
      if (ret.startsWith("@")) {
        // text may be a res Id
        String rawContent = ret.substring(1);
        // For example, '@123' gives id 123, while '@string/x' fails to parse, so the result is -1
        // and the raw text is kept.
        int resId = parseInt(rawContent, -1);
        if (resId != -1) {
          try {
            ret = context.getString(resId);
          } catch (Exception e) {
          }
        }
      }
    }
    return ret;
  }

  /**
   * Unlike getAttributeText, any value that is not a resolvable numeric '@' reference gives null
   * rather than the raw text.
   */
  public static Drawable getAttributeDrawable(Context context,
      AttributeSet attrs, String name) {
    String ret = getRawAttributeValue(context, attrs, name);

    if (!TextUtils.isEmpty(ret)) {
      if (ret.startsWith("@")) {
        // text may be a res Id
        String rawContent = ret.substring(1);
        int resId = parseInt(rawContent, -1);
        if (resId != -1) {
          try {
            return context.getResources().getDrawable(resId);
          } catch (Exception e) {
          }
        }
      }
    }
    return null;
  }

  /**
   * Scans for the first attribute whose name equals name exactly, comparing names only. Null
   * attrs, or no match, gives null.
   */
  public static String getRawAttributeValue(Context context, AttributeSet attrs, String name) {
    String ret = null;
    if (attrs != null) {
      int count = attrs.getAttributeCount();
      String tmpName;
      for (int i = 0; i < count; i++) {
        tmpName = attrs.getAttributeName(i);
        if (!TextUtils.isEmpty(tmpName)) {
          if (tmpName.equals(name)) {
            ret = attrs.getAttributeValue(i);
            break;
          }
        }
      }
    }
    return ret;
  }

  /**
   * Trims before parsing. Null, empty, whitespace-only or unparsable input returns defaultValue,
   * as do values outside the int range.
   */
  public static int parseInt(String intString, int defaultValue) {
    int ret = defaultValue;
    try {
      if (!TextUtils.isEmpty(intString)) {
        intString = intString.trim();
        ret = Integer.parseInt(intString);
      }
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Works the same way but with a radix. For example, ("ff", 0, 16) gives 255.
   */
  public static int parseInt(String intString, int defaultValue, int radix) {
    int ret = defaultValue;
    try {
      if (!TextUtils.isEmpty(intString)) {
        intString = intString.trim();
        ret = Integer.parseInt(intString, radix);
      }
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Leaves the parent's own enabled state unchanged and changes only its descendants.
   */
  public static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      setEnabledRecursive(parent.getChildAt(i), enabled);
    }
  }

  /**
   * Sets the state on container groups as well as on their children, so every nested level matches
   * the leaf views.
   */
  private static void setEnabledRecursive(View parent, boolean enabled) {
    if (parent != null) {
      if (parent instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) parent;
        group.setEnabled(enabled);
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
          setEnabledRecursive(group.getChildAt(i), enabled);
        }
      } else {
        parent.setEnabled(enabled);
      }
    }
  }
}
