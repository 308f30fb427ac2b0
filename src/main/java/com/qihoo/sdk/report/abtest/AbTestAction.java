package com.qihoo.sdk.report.abtest;

import android.content.Context;

/** An action a deep link asks of the A/B manager; this one does nothing. */
class AbTestAction {
    void handle(Context context, ABTestManager request) {
    }
}
