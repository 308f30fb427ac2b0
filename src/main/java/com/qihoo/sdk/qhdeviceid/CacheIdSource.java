/*
 * Keeps the device ID as one key of the encrypted JSON cache file in the app's files directory,
 * through DeviceFileUtils, at priority 4, the highest of the sources here.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

class CacheIdSource extends IdSource {
    private final String cacheKey;

    CacheIdSource(Context context, boolean verifyOnWrite, String cacheKey) {
        this.verifyOnWrite = verifyOnWrite;
        this.context = context;
        this.priority = 4;
        this.cacheKey = cacheKey;
        this.sourceName = "cache";
    }

    public String readId() {
        this.cachedValue = DeviceFileUtils.readCachedString(this.context, this.cacheKey, "");
        if (TextUtils.isEmpty(this.cachedValue)) {
            QHDeviceHelper.logDebug("DeviceIdManager", "get settings saved id failed: ", (Throwable)null);
        }

        return this.cachedValue;
    }

    public boolean writeId(String id) {
        this.readId();
        // The value is read first so that cachedValue is current. A write happens only when
        // nothing is stored, or when verifyOnWrite is set and the stored ID differs. For example,
        // with "a" stored and id "b", verify true writes and verify false returns false.
        return !TextUtils.isEmpty(this.cachedValue) && (!this.verifyOnWrite || this.cachedValue.equals(id))?false:DeviceFileUtils.writeCachedValue(this.context, this.cacheKey, id);
    }
}
