/*
 * Keeps the device ID in Settings.System under settingKey at priority 3. It does so only when
 * QHDeviceHelper.hasPermission reports WRITE_SETTINGS and, from API 23, Settings.System.canWrite
 * allows it. For the one hard-coded key, the value is kept passed through
 * QHDeviceHelper.xorTransform under settingKey plus "_NEW". The plain key is read only as a
 * fallback. Other keys store the plain value.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

class SettingsIdSource extends IdSource {
    private final String settingKey;

    SettingsIdSource(Context context, boolean verifyOnWrite, String settingKey) {
        this.verifyOnWrite = verifyOnWrite;
        this.context = context;
        this.priority = 3;
        this.settingKey = settingKey;
        this.sourceName = "setting";
    }

    public String readId() {
        try {
            String newId;
            if (!QHDeviceHelper.hasPermission(this.context, "android.permission.WRITE_SETTINGS")) {
                QHDeviceHelper.logDebug("DeviceIdManager", "not has permission android.permission.WRITE_SETTINGS", (Throwable)null);
                // When not allowed, the value from the last successful read is returned, or null
                // if there was none, rather than "".
                return this.cachedValue;
            } else if(Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this.context)) {
                QHDeviceHelper.logDebug("DeviceIdManager", "not has permission android.permission.WRITE_SETTINGS", (Throwable)null);
                return this.cachedValue;
            } else if (this.settingKey.equals("360DC_DeviceId_NEWID")) {
                // The transformed copy under _NEW takes precedence over the plain key.
                newId = Settings.System.getString(this.context.getContentResolver(), this.settingKey + "_NEW");
                if (!TextUtils.isEmpty(newId)) {
                    this.cachedValue = QHDeviceHelper.xorTransform(newId);
                } else {
                    this.cachedValue = Settings.System.getString(this.context.getContentResolver(), this.settingKey);
                    if (!TextUtils.isEmpty(this.cachedValue)) {
                        // A plain value found under the old key is copied in transformed form to
                        // _NEW, so later reads take the first branch. The plain key is left
                        // untouched.
                        Settings.System.putString(this.context.getContentResolver(), this.settingKey + "_NEW", QHDeviceHelper.xorTransform(this.cachedValue));
                    }
                }
            } else {
                this.cachedValue = Settings.System.getString(this.context.getContentResolver(), this.settingKey);
            }

            if (TextUtils.isEmpty(this.cachedValue)) {
                // An empty result logs the stack traces of all threads.
                QHDeviceHelper.logDebug("DeviceIdManager", "id from setting is empty" + Thread.getAllStackTraces(), (Throwable)null);
            }
        } catch (Exception e1) {
            QHDeviceHelper.logDebug("DeviceIdManager", "get settings saved id failed: ", e1);
        }

        // May be null when nothing has ever been read.
        return this.cachedValue;
    }

    public boolean writeId(String id) {
        if (!QHDeviceHelper.hasPermission(this.context, "android.permission.WRITE_SETTINGS")) {
            QHDeviceHelper.logDebug("DeviceIdManager", "not has permission android.permission.WRITE_SETTINGS", (Throwable)null);
            return false;
        } else if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this.context)) {
            QHDeviceHelper.logDebug("DeviceIdManager", "not has WRITE_SETTINGS permission", (Throwable)null);
            return false;
        } else {
            this.readId();
            // Same overwrite rule as the other sources: an existing value is replaced only if it
            // is empty, or if verifyOnWrite is set and it differs.
            if (!TextUtils.isEmpty(this.cachedValue) && (!this.verifyOnWrite || this.cachedValue.equals(id))) {
                return false;
            } else {
                if (this.settingKey.equals("360DC_DeviceId_NEWID")) {
                    // Only _NEW is written for this key. Any old plain value remains, and readId
                    // ignores it while _NEW is non-empty.
                    Settings.System.putString(this.context.getContentResolver(), this.settingKey + "_NEW", QHDeviceHelper.xorTransform(id));
                } else {
                    Settings.System.putString(this.context.getContentResolver(), this.settingKey, id);
                }

                // true is returned once putString has been called; its own boolean result is not
                // checked.
                return true;
            }
        }
    }
}
