package com.qihoo.sdk.report.network;

import android.app.Service;
import android.os.Binder;

/** The binder SurvivalService hands to a client that binds it; the service offers no calls. */
final class SurvivalBinder extends Binder {
    SurvivalBinder(Service service) {
    }
}
