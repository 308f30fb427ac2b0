/*
 * Holds a fixed copy of the current tests, taken when it is built, and answers typed variable
 * lookups from it. A lookup takes the first test whose vars contain the key and falls back to the
 * caller's default when the key is missing, the value is null, or the cast fails. joinTest passes
 * a test to the delegate, and getTests returns the same array it holds.
 */
package com.qihoo.sdk.report.abtest;

import java.util.Locale;

import org.json.JSONArray;

public class ABTestSnapshot {
    private final ABTestApi apiDelegate;
    private final TestInfo[] testInfoArray;

    ABTestSnapshot(final ABTestApi api) {
        apiDelegate = api;
        if (apiDelegate != null) {
            // Tests are read once here; later changes in the delegate do not show in this
            // snapshot.
            testInfoArray = api.getCurrentTests();
        } else {
            testInfoArray = null;
        }
    }

    public boolean getBooleanVar(final String key, final boolean defaultValue) {
        boolean ret;
        try {
            final Object value = getVar(key);
            // A non-Boolean value throws on the cast, and the catch returns the default.
            ret = (value != null) ? (Boolean) value : defaultValue;
        } catch (final Throwable e) {
            Logger.error("getBooleanVar", e);
            ret = defaultValue;
        }
        Logger.debug(String.format(Locale.getDefault(), "getBooleanVar,key:%s,defaultValue:%s", key, defaultValue));
        return ret;
    }

    public double getDoubleVar(final String key, final double defaultValue) {
        double ret;
        try {
            final Object value = getVar(key);
            // The value must already be a Double; an Integer, for example, throws on the cast and
            // the default is returned.
            ret = (value != null) ? (Double) value : defaultValue;
        }catch (final Throwable e){
            Logger.error("getStringVar", e);
            ret = defaultValue;
        }
        Logger.debug(String.format(Locale.getDefault(), "getDoubleVar,key:%s,defaultValue:%s", key, defaultValue));
        return ret;
    }

    public String getStringVar(final String key, final String defaultValue) {
        String ret;
        try {
            final Object value = getVar(key);
            // Any non-null value is turned into text, so true gives "true" and 3.5 gives "3.5".
            ret = (value != null) ? String.valueOf(value) : defaultValue;
        } catch (final Throwable e) {
            Logger.error("getStringVar", e);
            ret = defaultValue;
        }
        Logger.debug(String.format(Locale.getDefault(), "getStringVar,key:%s,defaultValue:%s", key, defaultValue));
        return ret;
    }

    @Deprecated
    public TestInfo getTestByEventName(final String eventName) {
        TestInfo ret = null;
        try {
            if (testInfoArray != null && testInfoArray.length > 0) {
                // the last test whose metrics contain the event wins
                for (final TestInfo info : testInfoArray) {
                    if (info.metric != null && info.metric.length > 0) {
                        for (final String metric : info.metric) {
                            if (metric.equals(eventName)) {
                                ret = info;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (final Throwable e) {
            Logger.error("getTestByEventName", e);
        }
        Logger.debug(String.format(Locale.getDefault(), "getTestByEventName:%s,ret:%s", eventName, ret));
        return ret;
    }

    public TestInfo[] getTests() {
        // The held array itself is returned, not a copy, and may be null. The JSON built below is
        // only used for the debug log, and a failure there does not change the result.
        TestInfo[] ret = testInfoArray;
        try {
            String json = null;
            if (testInfoArray != null) {
                final JSONArray array = new JSONArray();
                for (final TestInfo info : testInfoArray) {
                    array.put(info.toJson());
                }
                json = array.toString(2);
            }
            Logger.debug(String.format(Locale.getDefault(), "getTests:%s", json));
        } catch (final Throwable e) {
            Logger.error("getTests debug error.", e);
        }
        return ret;
    }

    private Object getVar(final String key) {
        // Tests are checked in array order and the first one containing the key wins; a key mapped
        // to null returns null, so the caller uses its default.
        if (testInfoArray != null && testInfoArray.length > 0) {
            for (final TestInfo info : testInfoArray) {
                if (info.vars.containsKey(key)) {
                    return info.vars.get(key);
                }
            }
        }
        return null;
    }

    public void joinTest(TestInfo testInfo) {
        if (testInfo == null) {
            Logger.debug("joinTest: testInfo == null");
            return;
        }
        // Without a delegate the test is only logged.
        if (apiDelegate != null) {
            apiDelegate.joinTest(testInfo);
        }
        Logger.debug("joinTest: " + testInfo.toString());
    }
}
