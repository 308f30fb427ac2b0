/*
 * Reports an "$order" system event with a new map holding the transaction id, currency type and
 * amount, the amount boxed as a Double. Unlike the pay event, nothing is filtered, so null or
 * empty ids and currency types are put in as given.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class QHStatAgent$4 extends InitAwareTask {
    final String transactionId;
    final String currencyType;
    final double amount;
    final Context context;

    QHStatAgent$4(String str, String str2, double d, Context context) {
        super(false);
        this.transactionId = str;
        this.currencyType = str2;
        this.amount = d;
        this.context = context;
    }

    @Override
    public final void perform() {
        Map hashMap = new HashMap();
        hashMap.put("$transactionId", this.transactionId);
        hashMap.put("$currenyType", this.currencyType);
        hashMap.put("$currencyAmount", Double.valueOf(this.amount));
        QHStatAgent.reportSystemEvent(this.context, "$order", hashMap);
    }
}
