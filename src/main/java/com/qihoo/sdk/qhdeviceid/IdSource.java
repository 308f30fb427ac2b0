/*
 * Base for one place the device ID is kept. Subclasses set context, priority, sourceName and
 * verifyOnWrite, implement readId and writeId, and keep the last read value in cachedValue.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;

abstract class IdSource implements Comparable {
    Context context;
    int priority = 0;
    public String sourceName = null;
    String cachedValue = null;
    boolean verifyOnWrite;

    public abstract String readId();

    public abstract boolean writeId(final String id);

    public int compareTo(Object other) {
        int result = 0;
        if (other instanceof IdSource) {
            IdSource otherSource = (IdSource)other;
            // Higher priority sorts first. Objects that are not IdSource compare as equal.
            result = otherSource.priority - this.priority;
        }

        return result;
    }
}
