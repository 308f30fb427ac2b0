/*
 * Implements the A/B test provider in the app's own process. init stores the config and applies
 * optional extras. It starts a control update when the interval has passed, pushes custom labels
 * and asks TestManager to refresh tests. It then registers for foreground and network events.
 * getCurrentTests either returns TestManager's in-memory list or rebuilds that list from the JSON
 * cached in preferences. joinTest and screen events hand work to background executors or to a
 * client chosen by ClientFactory. TestManager holds the shared state (context, appKey,
 * currentTests, needsReload and static screen metrics), so init must run before the other calls.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalAbTestClient implements TestProvider
{
  private Context context;
  private String appKey;
  /**
   * Created by init; the methods that use it need init to have run first.
   */
  TestManager testManager;
  /**
   * Volatile, so a listener stored on one thread is visible to other threads that read it; holds
   * the wrapped listener or null.
   */
  volatile ABTestListener callback;
  ABTestConfig config;
  private static long timeoutMs = 30000L;
  /**
   * Built at construction with this client as owner; init registers it with ForegroundMonitor so
   * connectivity and screen-on events trigger refreshes.
   */
  private NetworkChangeListener2 networkListener = new NetworkStateListener(this);

  /**
   * Any null counts as unequal, so two null strings give false.
   */
  private static boolean stringEquals(String a, String b)
  {
    return (a != null) && (b != null) ? a.equals(b) : false;
  }

  @Override
  public final void init(final Context paramContext, ABTestConfig paramConfig)
  {
    Logger2.info("init: abTestConfig: " + paramConfig);
    try
    {
      this.context = paramContext;
      this.config = paramConfig;
      // Runs after context and config are assigned because wrapCallback reads this.context and
      // this.config when it builds the CallbackWrapper.
      wrapCallback(paramConfig.h);
      this.appKey = paramConfig.c;
      this.testManager = new TestManager(paramContext, this.appKey, this);
      long l = 0;
      // The optional extras Bundle f supplies three things. It gives a start time, which stays 0
      // when f is absent and is later passed to logEvent. It gives a beta update test name, which
      // replaces ConfigStore2.betaUpdateTest only when non-empty. It gives the disableTestRefresh
      // flag, which is saved per appKey.
      if (paramConfig.f != null)
      {
        l = paramConfig.f.getLong("$start_time");
        String str1 = (String)paramConfig.f.get("beta_update_test");
        paramConfig.f.get("beta_track_test");
        paramConfig.f.get("beta_control_test");
        if (!TextUtils.isEmpty(str1)) {
          ConfigStore2.betaUpdateTest = str1;
        }
        boolean bool = paramConfig.f.getBoolean("disableTestRefresh");
        PrefUtils.put(paramContext, this.appKey, "disableTestRefresh", Boolean.valueOf(bool));
      }
      // Captured before the control update check and passed to logEvent as the current time.
      long curTs = System.currentTimeMillis();
      TestManager localTestManager = this.testManager;
      // Manual mode and safe mode both skip the periodic control update entirely.
      if (ModeUtils.isManualMode(TestManager.context))
      {
        Logger2.info("updateControl now is manualMode");
      }
      else if (ModeUtils.isSafeMode(TestManager.context))
      {
        Logger2.info("updateControl now is safeMode");
      }
      else
      {
        Context managerContext = TestManager.context;
        long lastUpdate = PrefUtils.getLong(managerContext, localTestManager.appKey, "lastControlUpdate", 0L);
        // Seconds since the last stored control update; a missing entry reads as 0, so the elapsed
        // time spans the whole epoch and an update always starts.
        long elapsedSeconds = (System.currentTimeMillis() - lastUpdate) / 1000L;
        Logger2.info("update Control \u66f4\u65b0\u95f4\u9694\u4e3a:" + elapsedSeconds + "\u79d2");
        // "controlInterval" is stored in hours
        if (elapsedSeconds >= PrefUtils.getLong(TestManager.context, localTestManager.appKey, "controlInterval", 24L) * 3600L)
        {
          // With the default interval of 24 hours the threshold is 86400 seconds. An update 10
          // hours ago (36000 seconds) is skipped; one 25 hours ago starts UpdateControlTask on the
          // SDK executor.
          UpdateControlTask updateTask = new UpdateControlTask(localTestManager, managerContext);
          SdkExecutors.get(managerContext).execute(updateTask);
        }
      }
      // The stored labels are read before and after setCustomLabels so refreshTests learns whether
      // they changed; equal strings give true, while a change or a null gives false.
      String str1 = PrefUtils.getString(paramContext, this.appKey, "cachedCustomLabels", "");
      if (paramConfig.g != null) {
        this.testManager.setCustomLabels(paramConfig.g);
      }
      String str2 = PrefUtils.getString(paramContext, this.appKey, "cachedCustomLabels", "");
      boolean bool = stringEquals(str1, str2);
      // When the config carries no labels, both reads come from the same stored value.
      this.testManager.refreshTests(ConfigStore2.betaUpdateTest, paramConfig, bool);
      ForegroundMonitor.init(paramContext.getApplicationContext());
      ForegroundMonitor.addListener(paramContext, this.networkListener);
      // Queued on AbTestUtils' single background thread with the extras start time and curTs.
      AbTestUtils.logEvent(paramContext, this.appKey, l, curTs);
      TestManager joinedManager = this.testManager;
      // The completion flag defaults to true. So onTestUpdated fires here only when a stored false
      // value is found and the config carried a listener, and it is then invoked at once on the
      // manager client's wrapped callback.
      if (!PrefUtils.getBoolean(TestManager.context, joinedManager.client.config.c, "KEY_ABTEST_UPDATE_IS_COMPLETED", true) && joinedManager.client.config.h != null)
      {
        Logger2.info("is have join test but not set flag success");
        joinedManager.client.callback.onTestUpdated();
      }
    }
    catch (Throwable localThrowable)
    {
      Logger2.error("init", localThrowable);
    }
  }

  /**
   * Uses the same before-and-after comparison as init: the labels go through TestManager, then
   * refreshTests is told whether the stored copy stayed the same. Needs init to have set
   * testManager and config; failures are only logged.
   */
  @Override
  public final void setCustomLabels(Bundle paramBundle)
  {
    try
    {
      Logger2.info("setCustomLabels");
      String str1 = PrefUtils.getString(this.context, this.appKey, "cachedCustomLabels", "");
      this.testManager.setCustomLabels(paramBundle);
      String str2 = PrefUtils.getString(this.context, this.appKey, "cachedCustomLabels", "");
      boolean bool = stringEquals(str1, str2);
      this.testManager.refreshTests(ConfigStore2.betaUpdateTest, this.config, bool);
    }
    catch (Throwable localThrowable)
    {
      Logger2.error("setCustomLabels", localThrowable);
    }
  }

  /**
   * Returns null when nothing is cached, when the cache lacks a tests array, or on any error.
   * Returns an empty array when every cached test has flag "1".
   */
  @Override
  public final TestInfo[] getCurrentTests()
  {
    try
    {
      Logger2.info("getCurrentTests()");
      TestManager localTestManager = this.testManager;
      // Refreshing counts as disabled only when the config extras exist and set
      // disableTestRefresh.
      boolean disableRefresh = (this.config.f != null) && this.config.f.getBoolean("disableTestRefresh");
      TestInfo[] infos;
      // The in-memory list is reused only while refreshing is disabled and nothing marked it stale
      if (!localTestManager.needsReload && disableRefresh)
      {
        infos = (TestInfo[])localTestManager.currentTests.toArray(new TestInfo[localTestManager.currentTests.size()]);
      }
      else
      {
        String cached = PrefUtils.getString(TestManager.context, localTestManager.appKey, "abtest_cachedTests", null);
        if (TextUtils.isEmpty(cached))
        {
          infos = null;
        }
        else
        {
          // Each rebuild clears and refills TestManager's shared currentTests list.
          JSONArray tests = new JSONObject(cached).optJSONArray("tests");
          if (tests == null)
          {
            infos = null;
          }
          else
          {
            String joined = PrefUtils.getString(TestManager.context, localTestManager.appKey, "join_abtest_testList", null);
            // Built from the stored joined-test list so each TestInfo records whether the user
            // already joined its test.
            JoinedTestList joinedTests = new JoinedTestList(joined);
            if (!localTestManager.currentTests.isEmpty()) {
              localTestManager.currentTests.clear();
            }
            for (int k = 0; k < tests.length(); k++)
            {
              JSONObject test = tests.getJSONObject(k);
              // Tests with flag "1" are left out of the result.
              if (!test.optString("flag").equals("1"))
              {
                TestInfo info = new TestInfo();
                info.testName = test.optString("testName");
                info.testId = test.optString("testId");
                info.planName = test.optString("planName");
                info.planId = test.optString("planId");
                info.planIndex = test.optInt("planIndex");
                info.isJoinTest = joinedTests.contains(info.testId);
                // Vars become Bundle entries by type: Booleans stay boolean, Integers and Doubles
                // become doubles, and anything else (longs, nested JSON) is stored as its string
                // form. Example: {"n":3,"on":true,"s":"x"} gives putDouble n 3.0, putBoolean on
                // true and putString s "x".
                JSONObject vars = test.optJSONObject("vars");
                if (vars != null)
                {
                  info.a = new Bundle(localTestManager.getClass().getClassLoader());
                  Iterator<String> keys = vars.keys();
                  while (keys.hasNext())
                  {
                    String key = keys.next();
                    Object value = vars.get(key);
                    if (value instanceof Boolean)
                    {
                      info.a.putBoolean(key, (Boolean)value);
                      continue;
                    }
                    // Integer values are exposed as doubles
                    if (value instanceof Integer)
                    {
                      info.a.putDouble(key, ((Integer)value).intValue());
                      continue;
                    }
                    if (value instanceof Double)
                    {
                      info.a.putDouble(key, (Double)value);
                      continue;
                    }
                    info.a.putString(key, String.valueOf(value));
                  }
                }
                JSONArray metric = test.optJSONArray("metric");
                // A missing or empty metric array leaves info.metric unassigned.
                if ((metric != null) && (metric.length() > 0))
                {
                  info.metric = new String[metric.length()];
                  for (int m = 0; m < metric.length(); m++) {
                    info.metric[m] = metric.getString(m);
                  }
                }
                localTestManager.currentTests.add(info);
              }
            }
            // Clearing needsReload lets later calls take the in-memory path while refreshing is
            // disabled.
            localTestManager.needsReload = false;
            infos = (TestInfo[])localTestManager.currentTests.toArray(new TestInfo[0]);
          }
        }
      }
      return infos;
    }
    catch (Throwable localThrowable)
    {
      Logger2.error("getCurrentTests()", localThrowable);
    }
    return null;
  }

  @Override
  public final void setCallback(ABTestListener paramABTestListener)
  {
    wrapCallback(paramABTestListener);
  }

  /**
   * A null Bundle gives an empty ScreenInfo whose zero density skips the metrics update. A nonzero
   * density replaces TestManager's static screen metrics, but they are saved per appKey only when
   * the density is positive. A non-null dataString makes ClientFactory pick a client, which is
   * connected with this provider.
   */
  @Override
  public final void onActivityResumed(Bundle paramBundle)
  {
    ScreenInfo localScreenInfo;
    if (paramBundle == null)
    {
      localScreenInfo = new ScreenInfo();
    }
    else
    {
      localScreenInfo = new ScreenInfo();
      localScreenInfo.dataString = paramBundle.getString("dataString");
      localScreenInfo.density = paramBundle.getFloat("density");
      localScreenInfo.width = paramBundle.getInt("screenWidth");
      localScreenInfo.height = paramBundle.getInt("screenHeight");
    }
    if (localScreenInfo.density != 0.0F)
    {
      TestManager.density = localScreenInfo.density;
      TestManager.screenHeight = localScreenInfo.height;
      TestManager.screenWidth = localScreenInfo.width;
      TestManager localTestManager = this.testManager;
      if (TestManager.density > 0.0F)
      {
        PrefUtils.put(TestManager.context, localTestManager.appKey, "density", Float.valueOf(TestManager.density));
        PrefUtils.put(TestManager.context, localTestManager.appKey, "screenHeight", Integer.valueOf(TestManager.screenHeight));
        PrefUtils.put(TestManager.context, localTestManager.appKey, "screenWidth", Integer.valueOf(TestManager.screenWidth));
      }
    }
    if (localScreenInfo.dataString != null) {
      ClientFactory.forName(localScreenInfo.dataString).connect(this.context, this);
    }
  }

  @Override
  public final void onActivityPaused() {}

  /**
   * Connects the client that ClientFactory returns for the intent's data string.
   */
  @Override
  public final void onActivityNewIntent(String paramString)
  {
    ClientFactory.forName(paramString).connect(this.context, this);
  }

  /**
   * A non-null listener is wrapped with this client's context and config values, so init must have
   * set both; a null listener clears the callback.
   */
  private void wrapCallback(ABTestListener paramABTestListener)
  {
    if (paramABTestListener != null)
    {
      paramABTestListener = new CallbackWrapper(this.context, this.config.c, this.config.a, this.config.a, paramABTestListener);
    }
    this.callback = paramABTestListener;
  }

  /**
   * Returns at once; the join runs as JoinTestTask on the SDK executor.
   */
  @Override
  public final void joinTest(TestInfo paramTestInfo)
  {
    JoinTestTask task = new JoinTestTask(this, paramTestInfo);
    SdkExecutors.get(this.context).execute(task);
  }
}
