package com.qihoo.mkiller.receiver;

import android.app.admin.DeviceAdminReceiver;

/** The app's device administrator: while it is active, the app can't be removed without deactivating it first. */
public class DeviceEventReceiver extends DeviceAdminReceiver {
}
