/*
 * Keeps the device ID on external storage at priority 2, either as a whole encrypted file or as
 * one field of an encrypted JSON file, depending on dirName. Without WRITE_EXTERNAL_STORAGE,
 * readId returns "" and writeId returns false.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

class SdCardIdSource extends IdSource {
    private final String fileName;
    /**
     * When non-empty, this is the JSON field inside fileName that holds the ID. When empty, the
     * file itself holds the ID.
     */
    private final String dirName;

    SdCardIdSource(Context context, boolean verifyOnWrite, String fileName, String dirName) {
        this.context = context;
        this.fileName = fileName;
        this.dirName = dirName;
        this.verifyOnWrite = verifyOnWrite;
        this.priority = 2;
        this.sourceName = "sdcard";
    }

    public String readId() {
        String id = "";
        try {
            if (!QHDeviceHelper.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Without permission the result is "", and cachedValue keeps whatever the last
                // successful read left.
                QHDeviceHelper.logDebug("DeviceIdManager", "not has permission android.permission.WRITE_EXTERNAL_STORAGE", (Throwable) null);
            } else if (TextUtils.isEmpty(this.dirName)) {
                // A null path makes DeviceFileUtils use its external directory.
                this.cachedValue = DeviceFileUtils.readFile(this.context, (String) null, this.fileName);
                id = this.cachedValue;
            } else {
                this.cachedValue = DeviceFileUtils.readJsonField(this.context, this.fileName, this.dirName);
                id = this.cachedValue;
            }
        } catch (Exception e1) {
            QHDeviceHelper.logDebug("DeviceIdManager", "failed: getExternStoreId file", (Throwable) null);
        }
        return id;
    }

    public boolean writeId(String id) {
        if (!QHDeviceHelper.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            QHDeviceHelper.logDebug("DeviceIdManager", "not has permission android.permission.WRITE_EXTERNAL_STORAGE", (Throwable)null);
            return false;
        } else {
            // Re-reading makes the overwrite check compare against what is on storage now. The
            // existing value is replaced only if it is empty, or if verifyOnWrite is set and it
            // differs from id.
            this.readId();
            if (!TextUtils.isEmpty(this.cachedValue) && (!this.verifyOnWrite || this.cachedValue.equals(id))) {
                return false;
            } else {
                try {
                    if (TextUtils.isEmpty(this.dirName)) {
                        DeviceFileUtils.writeFile(this.context, (String)null, this.fileName, id);
                    } else {
                        DeviceFileUtils.writeJsonField(this.context, this.fileName, this.dirName, id);
                    }
                    // Reached whenever no exception escapes. The boolean returned by the
                    // DeviceFileUtils write is not consulted.
                    return true;
                } catch (Exception e1) {
                    QHDeviceHelper.logDebug("DeviceIdManager", "failed: exter write id: " + id + " to file",
                            (Throwable)null);
                    return false;
                }
            }
        }
    }
}
