/*
 * Parses a comma- or semicolon-separated test string into AbTestItem entries, each keyed by a name
 * taken from the middle of the segment. Lists can be intersected by full segment text and queried
 * by key. AbTestSelection builds subsets of a list's items.
 */
package com.qihoo.sdk.report.abtest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AbTestList {
    /**
     * Group 1 is the word run between the last two underscores before the tail. For example,
     * "exp_color_red" gives key "color", and "a_b_c_d" gives key "c".
     */
    private static final Pattern itemPattern = Pattern.compile("^\\w+_(\\w+)_.+");

    final List<AbTestItem> items = new ArrayList<>();

    public final AbTestSelection newSelection() {
        return new AbTestSelection(this);
    }

    /**
     * If either list is empty, the result is a new empty list. Otherwise list2 itself is changed
     * in place and returned: each item whose fullName is absent from list1 is removed. For
     * example, list1 "e_a_1;e_b_2" and list2 "e_a_1;e_c_3" leave list2 holding only e_a_1.
     */
    public static AbTestList intersect(final AbTestList list1, final AbTestList list2) {
        final AbTestList result;

        if (list1.items.size() > 0 && list2.items.size() > 0) {
            result = list2;

            for (final Iterator<AbTestItem> iterator = result.items.iterator(); iterator.hasNext(); ) {
                final AbTestItem item = iterator.next();

                boolean b = false;
                for (final AbTestItem item2 : list1.items) {
                    if (item.fullName.equals(item2.fullName)) {
                        b = true;
                        break;
                    }
                }

                if (!b) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }
        } else {
            result = new AbTestList("");
        }

        return result;
    }

    /**
     * A null or empty value gives an empty list, and segments that don't match the pattern are
     * skipped.
     */
    public AbTestList(String value) {
        if (!TextUtils.isEmpty(value) ) {
            final String[] segments = value.split("[,;]");
            for (final String segment : segments) {
                final Matcher matcher = itemPattern.matcher(segment);
                if (!matcher.matches()) {
                    continue;
                }

                final String key = matcher.group(1);
                items.add(new AbTestItem(key, segment));
            }
        }
    }

    public final boolean hasKey(final String key) {
        for (final AbTestItem item : items) {
            if (item.key.equals(key)) {
                return true;
            }
        }

        return false;
    }
}
