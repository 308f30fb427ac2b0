/*
 * Builds a subset of one AbTestList's items, chosen by key, and renders it as a semicolon-joined
 * string of their full segment texts. The selection reads the owner's current item list each time
 * select is called.
 */
package com.qihoo.sdk.report.abtest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AbTestSelection {
    private final AbTestList owner;

    final List<AbTestItem> selected = new ArrayList<>();

    AbTestSelection(final AbTestList owner) {
        this.owner = owner;
    }

    /**
     * Adds every owner item with this key. Selecting the same key twice adds its items twice, and
     * an unknown key adds nothing.
     */
    public final void select(final String key) {
        for (final AbTestItem item : owner.items) {
            if (item.key.equals(key)) {
                selected.add(item);
            }
        }
    }

    @Override
    public final String toString() {
        final List strings = new ArrayList<>();
        for (final AbTestItem item : selected) {
            strings.add(item.fullName);
        }
        return join(strings, ";");
    }

    private static String join(Iterable iterable, final String separator) {
        final StringBuilder b = new StringBuilder();

        for (final Object item : iterable) {
            String s = null;

            if (!TextUtils.isEmpty(s)) {
                b.append(s);
            }
            b.append(item);
            if (!TextUtils.isEmpty(s)) {
                b.append(s);
            }

            b.append(separator);
        }

        // Drops the single trailing character, which is the trailing separator when the separator
        // is one character long, as it is for ";".
        return TextUtils.isEmpty(b) ? "":b.substring(0, b.length() - 1);
    }
}
