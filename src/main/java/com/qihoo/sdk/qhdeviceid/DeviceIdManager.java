/*
 * Treats the registered IdSource stores as copies of one device ID. getBestDeviceId returns the
 * first non-empty ID in list order and keeps it in currentId. saveDeviceId offers a new ID to
 * every source, and getAllDeviceIds reports each source's value by name. List order is insertion
 * order unless sortSources is called.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class DeviceIdManager {

    /**
     * Order decides which source wins in getBestDeviceId.
     */
    private List mIdSources = new LinkedList();
    private String currentId = null;

   void sortSources() {
       // highest priority first
       Collections.sort(mIdSources, new Comparator<IdSource>() {
           public int compare(IdSource left, IdSource right) {
               // Sorts by descending priority. With cache 4, setting 3 and sdcard 2, the order
               // becomes cache, setting, sdcard.
               return right.priority - left.priority;
           }
       });
    }

    synchronized void addSource(IdSource source) {
        mIdSources.add(source);
    }

    synchronized void saveDeviceId(String id) {
        // A null or empty id is ignored and currentId stays as it was.
        if (id != null && id.length() != 0) {
            currentId = id;
            Iterator i = mIdSources.iterator();

            while (i.hasNext()) {
                IdSource source = (IdSource) i.next();
                try {
                    // Each source decides for itself whether to overwrite, and its return value is
                    // ignored. A throwing source is logged and the rest are still written.
                    source.writeId(currentId);
                } catch (Exception e) {
                    QHDeviceHelper.logDebug("DeviceIdManager", "saveDeviceId failed: ", e);
                }
            }
        }
    }

    // true when the last refresh for this index is at least 4 hours old
    boolean shouldRefresh(Context context, int index) {
        long now = System.currentTimeMillis();
        // A missing or unreadable LastTime_<index> entry reads as 0, so the first check returns
        // true.
        long lastTime = DeviceFileUtils.readCachedLong(context, "LastTime_" + index, 0L);
        return now - lastTime >= 14400000L;
    }

    synchronized void clearCurrentId() {
        currentId = null;
        QHDeviceHelper.logDebug("DeviceIdManager", "set currentId =null", (Throwable)null);
    }

    synchronized String getBestDeviceId() {
        String id;
        // Once set, currentId is returned without reading any source until clearCurrentId or
        // saveDeviceId changes it.
        if (currentId == null) {
            Iterator i = mIdSources.iterator();

            while (i.hasNext()) {
                IdSource source = (IdSource) i.next();

                try {
                    id = source.readId();
                    if (!TextUtils.isEmpty(id)) {
                        QHDeviceHelper.logDebug("DeviceIdManager", source.sourceName + "=" + id, (Throwable)null);
                        currentId = id;
                        return id;
                    }
                } catch (Exception e) {
                    QHDeviceHelper.logDebug("DeviceIdManager", "getBestDeviceId failed: ", e);
                }
            }
            // No source gave an ID; currentId stays null, so the next call reads the sources
            // again.
            return "";
        } else {
            id = currentId;
            return id;
        }
    }

    synchronized Map getAllDeviceIds() {
        Map map = new HashMap<>();
        Iterator i = mIdSources.iterator();
        while (i.hasNext()) {
            IdSource source = (IdSource) i.next();
            try {
                String id = source.readId();
                if (TextUtils.isEmpty(id)) {
                    map.put(source.sourceName, "");
                } else {
                    QHDeviceHelper.logDebug("DeviceIdManager", source.sourceName + "=" + id, (Throwable) null);
                    map.put(source.sourceName, id);
                }
            } catch (Exception e) {
                // A source that throws gets no entry in the map, unlike one that returns empty,
                // which maps to "".
                QHDeviceHelper.logDebug("DeviceIdManager", "getAllDeviceId "+"failed: ", e);
            }
        }
        return map;
    }
}
