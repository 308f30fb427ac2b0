/*
 * Reports a "$on_pay" system event. The item is added to the caller's properties only when
 * non-empty, the amount is always added as a Double, and the map is then passed to
 * QHStatAgent.reportSystemEvent. The map is changed in place, so it must be mutable.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

final class QHStatAgent$3 extends InitAwareTask {
    final String item;
    final Map properties;
    final double amount;
    final Context context;

    QHStatAgent$3(String str, Map map, double d, Context context) {
        super(false);
        this.item = str;
        this.properties = map;
        this.amount = d;
        this.context = context;
    }

    @Override
    public final void perform() {
        if (!TextUtils.isEmpty(this.item)) {
            this.properties.put("item", this.item);
        }
        this.properties.put("amount", Double.valueOf(this.amount));
        QHStatAgent.reportSystemEvent(this.context, "$on_pay", this.properties);
    }
}
