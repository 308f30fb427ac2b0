/*
 * Forwards provider calls through a content provider: each public method wraps its arguments in a
 * task that issues ContentResolver.call on the URI that InitRemoteTask sets. All tasks share one
 * static single-thread executor. They therefore run in call order, and every call made after init
 * sees the provider URI. Only getCurrentTests waits for a reply, for at most three seconds.
 * Callbacks are wrapped and registered per appKey in CallbackRegistry rather than held here.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Forwards every call to the A/B test content provider of the app, one at a time.
 */
@TargetApi(11)
final class RemoteAbTestClient implements TestProvider
{
  Context context;
  Uri providerUri;
  String appKey;
  /**
   * Static and single-threaded, so tasks from all instances run one at a time in submission order.
   */
  private static ExecutorService executor = Executors.newSingleThreadExecutor();

  @Override
  public final void init(Context context, ABTestConfig config)
  {
    try
    {
      this.context = context;
      this.appKey = config.c;
      WatcherManager.getInstance(context);
      // Later tasks go through the executor that WatcherManager.wrapExecutor returns.
      RemoteAbTestClient.executor = WatcherManager.wrapExecutor(executor);
      // appKey must already be set, since wrapCallback registers the listener under it.
      wrapCallback(config.h);
      InitRemoteTask wrapper2 = new InitRemoteTask(this, config);
      executor.execute(wrapper2);
    }
    catch (Throwable t)
    {
      Logger2.error("init", t);
    }
  }

  @Override
  public final void setCustomLabels(Bundle labels)
  {
    SetCustomLabelsTask wrapper2 = new SetCustomLabelsTask(this, labels);
    executor.execute(wrapper2);
  }

  @Override
  public final TestInfo[] getCurrentTests()
  {
    TestInfo[] testInfo = null;

    try
    {
      GetCurrentTestsCallable wrapper3 = new GetCurrentTestsCallable(this);
      Future<TestInfo[]> f = executor.submit(wrapper3);
      // A timeout, interruption or task failure is logged and leaves the result null.
      testInfo = f.get(3L, TimeUnit.SECONDS);
    }
    catch (Throwable t)
    {
      Logger2.error("getCurrentTests", t);
    }
    return testInfo;
  }

  @Override
  public final void setCallback(ABTestListener listener)
  {
    wrapCallback(listener);
  }

  @Override
  public final void onActivityResumed(Bundle bundle)
  {
    ActivityResumedTask wrapper2 = new ActivityResumedTask(this, bundle);
    executor.execute(wrapper2);
  }

  @Override
  public final void onActivityPaused()
  {
    ActivityPausedTask wrapper2 = new ActivityPausedTask(this);
    executor.execute(wrapper2);
  }

  @Override
  public final void onActivityNewIntent(String dataString)
  {
    NewIntentTask wrapper2 = new NewIntentTask(this, dataString);
    executor.execute(wrapper2);
  }

  /**
   * A null listener is still registered, under this client's appKey.
   */
  private void wrapCallback(ABTestListener listener)
  {
    if (listener != null)
    {
      boolean isRemote = true;
      ABTestListener originCallback = listener;
      listener = new CallbackWrapper(this.context, this.appKey, isRemote, false, originCallback);
    }
    CallbackRegistry.instance.register(this.appKey, listener);
  }

  @Override
  public final void joinTest(TestInfo paramTestInfo)
  {
    JoinTestRemoteTask wrapper2 = new JoinTestRemoteTask(this, paramTestInfo);
    executor.execute(wrapper2);
  }
}
