/*
 * Read-only view of the A/B tests a TestProvider held when the snapshot was made. The constructor
 * reads the provider's test array once. The typed getters search those tests for a key and fall
 * back to the caller's default when the key is absent, the value has the wrong type, or anything
 * throws. joinTest forwards to the provider, and every call is logged at debug level.
 */
package unnamed;

import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.Locale;

import org.json.JSONArray;

public class TestSnapshot {
    private final TestProvider provider;
    private final TestInfo[] tests;

    TestSnapshot(TestProvider testProvider) {
        super();
        this.provider = testProvider;
        // tests stays null without a provider, and every reader below treats null as having no
        // tests.
        TestInfo[] testInfoList = (TestInfo[])null;
        if(this.provider != null) {
            testInfoList = this.provider.getTests();
        }
        this.tests = testInfoList;
    }

    public boolean getBooleanVar(String key, boolean defaultValue) {
        boolean returnValue = false;
        try {
            Object value = this.findValue(key);
            // A value that is not a Boolean fails the cast, the catch logs it, and the default is
            // returned.
            returnValue = value != null?((Boolean)value).booleanValue():defaultValue;
        } catch (Throwable e) {
            Logger2.error("getBooleanVar", e);
            returnValue = defaultValue;
        }

        Logger2.debug(String.format(Locale.getDefault(), "getBooleanVar,key:%s,defaultValue:%s", new Object[]{key, Boolean.valueOf(defaultValue)}));
        return returnValue;
    }

    public double getDoubleVar(String key, double defaultValue) {
        double returnValue = 0;
        try {
            Object value = this.findValue(key);
            // Only a Double matches. An Integer value, for example, fails the cast and yields the
            // default.
            returnValue = value != null?((Double)value).doubleValue():defaultValue;
        } catch (Throwable e) {
            Logger2.error("getStringVar", e);
            returnValue = defaultValue;
        }

        Logger2.debug(String.format(Locale.getDefault(), "getDoubleVar,key:%s,defaultValue:%s", new Object[]{key, Double.valueOf(defaultValue)}));
        return returnValue;
    }

    public String getStringVar(String key, String defaultValue) {
        String returnValue = null;
        try {
            Object value = this.findValue(key);
            // Any value type is accepted because it is converted with String.valueOf.
            returnValue = value != null?String.valueOf(value):defaultValue;
        } catch (Throwable e) {
            Logger2.error("getStringVar", e);
            returnValue = defaultValue;
        }

        Logger2.debug(String.format(Locale.getDefault(), "getStringVar,key:%s,defaultValue:%s", new Object[]{key, defaultValue}));
        return returnValue;
    }

    @Deprecated
    public TestInfo getTestByEventName(String eventName) {
        TestInfo test = null;

        try {
            if (this.tests != null && this.tests.length > 0) {
                TestInfo[] listTest = this.tests;

                // The break ends only the metric scan, so when several tests list the same event,
                // the last one in the array is returned.
                for (TestInfo eachTest : listTest) {
                    if (eachTest.metric != null && eachTest.metric.length > 0) {
                        String[] listMetric = eachTest.metric;
                        String[] metrics = listMetric;
                        int i = 0;

                        for (int length = listMetric.length; i < length; ++i) {
                            String metric = metrics[i];
                            if (metric.equals(eventName)) {
                                test = eachTest;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error("getTestByEventName", e);
        }

        Logger2.debug(String.format(Locale.getDefault(), "getTestByEventName:%s,ret:%s", new Object[]{eventName, test}));
        return test;
    }

    public TestInfo[] getTests() {
        String debugMsg = null;

        try {
            if (this.tests != null) {
                // This JSON only feeds the debug log, and a failure while building it is logged
                // without affecting the return value.
                JSONArray array = new JSONArray();
                TestInfo[] testArray = this.tests;
                int length = testArray.length;

                for (int i = 0; i < length; ++i) {
                    TestInfo test = testArray[i];
                    array.put(test.a());
                }

                debugMsg = array.toString(2);
            }

            Logger2.debug(String.format(Locale.getDefault(), "getTests:%s", new Object[]{debugMsg}));
        } catch (Throwable error) {
            Logger2.error("getTests debug error.", error);
        }

        // Callers get the held array itself, so changes they make show up in this snapshot.
        return this.tests;
    }

    /**
     * The first test in array order that contains the key supplies the value. Null means not
     * found, so a key mapped to null also falls back to the default.
     */
    private Object findValue(String key) {
        if(this.tests != null && this.tests.length > 0) {
            TestInfo[] testArray = this.tests;
            int len = testArray.length;

            for(int i = 0; i < len; ++i) {
                TestInfo test = testArray[i];
                if(test.a.containsKey(key)) {
                    return test.a.get(key);
                }
            }
        }

        return null;
    }

    public void joinTest(TestInfo testInfo) {
        if(testInfo == null) {
            Logger2.debug("joinTest: testInfo == null");
        } else {
            // The no-op snapshot has no provider
            if(this.provider != null) {
                this.provider.joinTest(testInfo);
            }
            Logger2.debug("joinTest: " + testInfo.toString());
        }
    }
}
