/*
 * Base Runnable that calls the subclass's perform, optionally first polling every 500 ms, for
 * about 5 s at most, until LogUtil2 reports a non-empty appkey. It swallows every Throwable from
 * the wait or from perform.
 */
package com.qihoo.sdk.report;

import android.text.TextUtils;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class InitAwareTask
  implements Runnable
{
  private boolean needWait;

  public InitAwareTask(boolean needWait)
  {
    this.needWait = needWait;
  }

  @Override
  public void run()
  {
    try
    {
      // optionally wait up to 5 seconds for the appkey to become available
      if ((TextUtils.isEmpty(LogUtil2.getAppkey(ConfigStore.getContext()))) && (this.needWait))
      {
        long l = System.currentTimeMillis();
        // The loop ends as soon as the key appears or time runs out. perform still runs if the key
        // never arrives.
        while ((System.currentTimeMillis() - l < 5000L) && (TextUtils.isEmpty(LogUtil2.getAppkey(ConfigStore.getContext()))))
          Thread.sleep(500L);
      }
      perform();
    } catch (Throwable localThrowable) {
    }
  }

  public abstract void perform()
    throws UnsupportedEncodingException, JSONException;
}
