/*
 * Formats byte counts for display, resolves view IDs by name through reflection, converts dp and
 * sp values to pixels, and reads raw values out of XML attribute sets. The three getXxxFromAttrs
 * readers share getValueFromAttrs and str2Int: they take the raw attribute string and, when it
 * starts with "@", parse the rest as a numeric resource ID before asking the Context to resolve
 * it. The only shared state is the cached R$id class for getId and the counter for generateViewId.
 */
package com.qihoo.mkiller.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * 1024-based unit sizes; they are floats, so every size division below is floating-point.
     */
    private static final float NUMBER_SIZE_K = 1024f;

    private static final float NUMBER_SIZE_M = 1024f * 1024f;

    private static final float NUMBER_SIZE_G = 1024f * 1024f * 1024f;

    private static final boolean DEBUG = false;

    private static Class sRidClazz;

    /**
     * Returns {number, unit}, with the number formatted by the default locale's NumberFormat, so
     * decimal and grouping marks follow the device locale. Example: 1,500,000 is at least
     * 1,024,000, so it takes MB; 1,500,000 / 1,048,576 is about 1.43, which is under 10 MB, so it
     * keeps two decimals and returns {"1.43", "MB"}.
     */
    public static final String[] getFormatSizeSource(long size) {
        String[] pguse = new String[2];
        String unit = null;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);
        // A unit is used from 1000 of the next smaller unit on.
        if (size >= NUMBER_SIZE_M * 1000f) {
            unit = "GB";
            // Values past 999 of the unit are capped at the text "999" rather than moving to a
            // larger unit.
            if (size > (NUMBER_SIZE_G * 999f)) {
                pguse[0] = "999";
            } else {
                // Precision shrinks as the value grows: 100 and up shows no decimals, 10 to 100
                // shows one, and below 10 shows two.
                if (size >= NUMBER_SIZE_G * 100) {
                    nf.setMaximumFractionDigits(0);
                    nf.setMinimumFractionDigits(0);
                    pguse[0] = nf.format(size / NUMBER_SIZE_G);
                } else {
                    if (size >= NUMBER_SIZE_G * 10) {
                        nf.setMaximumFractionDigits(1);
                        nf.setMinimumFractionDigits(1);
                        pguse[0] = nf.format(size / NUMBER_SIZE_G);
                    } else {
                        nf.setMaximumFractionDigits(2);
                        nf.setMinimumFractionDigits(2);
                        pguse[0] = nf.format(size / NUMBER_SIZE_G);
                    }
                }
            }
        } else if (size >= NUMBER_SIZE_K * 1000f) {
            unit = "MB";
            if (size >= NUMBER_SIZE_M * 999f) {
                pguse[0] = "999";
            } else {
                if (size >= NUMBER_SIZE_M * 100) {
                    nf.setMaximumFractionDigits(0);
                    nf.setMinimumFractionDigits(0);
                    pguse[0] = nf.format(size / NUMBER_SIZE_M);
                } else {
                    if (size >= NUMBER_SIZE_M * 10) {
                        nf.setMaximumFractionDigits(1);
                        nf.setMinimumFractionDigits(1);
                        pguse[0] = nf.format(size / NUMBER_SIZE_M);
                    } else {
                        nf.setMaximumFractionDigits(2);
                        nf.setMinimumFractionDigits(2);
                        pguse[0] = nf.format(size / NUMBER_SIZE_M);
                    }
                }
            }
        } else if (size >= 1000) {
            unit = "KB";
            if (size >= NUMBER_SIZE_K * 999) {
                pguse[0] = "999";
            } else {
                if (size >= NUMBER_SIZE_K * 100) {
                    nf.setMaximumFractionDigits(0);
                    nf.setMinimumFractionDigits(0);
                    pguse[0] = nf.format(size / NUMBER_SIZE_K);
                } else {
                    if (size >= NUMBER_SIZE_K * 10) {
                        nf.setMaximumFractionDigits(1);
                        nf.setMinimumFractionDigits(1);
                        pguse[0] = nf.format(size / NUMBER_SIZE_K);
                    } else {
                        nf.setMaximumFractionDigits(2);
                        nf.setMinimumFractionDigits(2);
                        pguse[0] = nf.format(size / NUMBER_SIZE_K);
                    }
                }
            }
        } else {
            unit = "B";
            // Negative sizes fall through every branch to here and are shown as "0 B".
            size = (size < 0) ? 0 : size;
            pguse[0] = String.valueOf(size);
        }
        pguse[1] = unit;
        return pguse;
    }

    /**
     * Looks up a public static int field of that name on the R$id class named below and returns
     * its value. The result is 0 when the class or field is missing or on any other throwable, so
     * callers must treat 0 as "not found".
     */
    public static int getId(String idName) {
        int ret = 0;
        try {
            // The Class object is loaded once and kept in sRidClazz for every later call.
            if (sRidClazz == null) {
                sRidClazz = Class
                        .forName("com.qihoo.cleandroid_cn.R$id");
            }
            Field m = sRidClazz.getField(idName);
            m.setAccessible(true);
            ret = m.getInt(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Hands out IDs in the range 1 to 0x00FFFFFF. The compare-and-set loop retries when another
     * thread has advanced the counter in between, so concurrent callers never get the same value
     * within one cycle.
     */
    private static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Builds a rectangle filled with fillColor and edged by a 1-pixel stroke in orderColor.
     * cornerRadius is in pixels.
     */
    public static Drawable getBorderDrawable(int orderColor, int fillColor, int cornerRadius){
        Drawable drawable;
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(fillColor);
        bgDrawable.setStroke(1, orderColor);
        bgDrawable.setCornerRadius(cornerRadius);
        drawable = bgDrawable;
        return drawable;
    }
    
    /**
     * Counts each char outside the range 0x00–0xFF as two and every other char as one, by
     * replacing each such char with two placeholder chars and taking the length. Example: "ab"
     * plus two CJK characters gives 2 + 4 = 6. s must not be null.
     */
    public static int getWordCount(String s) {
        int count = 0;
        String chinese = "[^\\x00-\\xff]";
        String temp = s.replaceAll(chinese, "**");
        count = temp.length();
        return count;
    }

    public static boolean isInteger(String input){
        // Because the digits are optional, the empty string and a lone "+" or "-" also match.
        // There is no length limit, so a match does not mean the value fits in an int.
        Matcher mer = Pattern.compile("^[-\\+]?[\\d]*$").matcher(input);
        return mer.matches();
    }

    public static int dip2px(Context context, float dpValue){
        int result = 0;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // The +0.5f rounds to the nearest pixel for positive values, e.g. 10 dp at density
            // 2.75 gives 27.5 + 0.5 = 28. Any exception, such as a null context, leaves the result
            // at 0.
            result = (int) (dpValue * scale + 0.5f);
        } catch (Exception e){
        }
        return result;
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the result also follows the user's font-size setting. It rounds
        // the same way as dip2px, but exceptions are not caught here.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static View $(View root, int id) {
        View v = root.findViewById(id);
        return v;
    }

    @Nullable
    public static Typeface getHelveticaNeueLTProFonts(@NonNull Context context){
        Typeface mFonts = null;
        try{
            mFonts = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-Th-1.otf");
        }catch (Exception e){
            e.printStackTrace();
        }
        return mFonts;
    }

    public static String getTextFromAttrs(Context context, AttributeSet attr) {
        return getTextFromAttrs(context, attr, "text");
    }

    public static String getTextFromAttrs(Context context, AttributeSet attr, String attrName) {
        String text = getValueFromAttrs(context, attr, attrName);
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("@")) {
                int textId = str2Int(text.substring(1), -1);
                if (textId != -1) {
                    try {
                        text = context.getString(textId);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return text;
    }

    /**
     * Leading and trailing spaces are trimmed before parsing. Null, empty, non-numeric and
     * out-of-int-range input all give defaultValue.
     */
    public static int str2Int(String s, int defaultValue) {
        int ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(s)) {
                int tmp = Integer.parseInt(s.trim());
                ret = tmp;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Resolves only "@<number>" resource references. A literal value such as "#FF0000", an absent
     * attribute, or a failed lookup all give 0, which is also fully transparent black.
     */
    public static int getColorFromAttrs(Context context, AttributeSet attr, String attrName){
        String colorStr = getValueFromAttrs(context, attr, attrName);
        int color = 0;
        if (!TextUtils.isEmpty(colorStr)) {
            if (colorStr.startsWith("@")) {
                colorStr = colorStr.substring(1);
                int textId = str2Int(colorStr, -1);
                if (textId != -1) {
                    try {
                        color = context.getResources().getColor(textId);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return color;
    }

    /**
     * Matches on the attribute name alone, whatever its namespace, and returns the first match.
     * The context argument is not read.
     */
    public static String getValueFromAttrs(Context context, AttributeSet attr, String attrName){
        if (attr != null) {
            int cnt = attr.getAttributeCount();
            for (int i = 0; i < cnt; i++) {
                String name = attr.getAttributeName(i);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (name.equals(attrName)) {
                    return attr.getAttributeValue(i);
                }
            }
        }
        return null;
    }

    /**
     * Like getColorFromAttrs, only a numeric "@" reference is resolved. Anything else, or a failed
     * lookup, gives null.
     */
    public static Drawable getDrawableFromAttrs(Context context, AttributeSet attr,
                                                String attrName) {
        String imgStr = getValueFromAttrs(context, attr, attrName);
        if (!TextUtils.isEmpty(imgStr)) {
            if (imgStr.startsWith("@")) {
                imgStr = imgStr.substring(1);
                int textId = str2Int(imgStr, -1);
                if (textId != -1) {
                    try {
                        return context.getResources().getDrawable(textId);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Changes the enabled state of every descendant but not of viewGroup itself.
     */
    public static void setViewGroupEnabled(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            setViewGroupEnabled(viewGroup.getChildAt(i), enabled);
        }
    }

    /**
     * Nested groups are switched along with their children, so the whole subtree below the first
     * call ends up in one state.
     */
    private static void setViewGroupEnabled(View v, boolean enabled) {
        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            viewGroup.setEnabled(enabled);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewGroupEnabled(viewGroup.getChildAt(i), enabled);
            }
        } else {
            v.setEnabled(enabled);
        }
    }

}
