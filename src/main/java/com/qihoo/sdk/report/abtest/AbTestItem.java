/*
 * One parsed test entry: its captured key and its full segment text.
 */
package com.qihoo.sdk.report.abtest;

final class AbTestItem {
    final String key;
    final String fullName;

    AbTestItem(String key, String fullName) {
        this.key = key;
        this.fullName = fullName;
    }
}
