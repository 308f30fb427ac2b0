/*
 * Background task that sends the ACTION_SAFE_MODEL broadcast with the flag. When the flag is false
 * it also calls LogUtil2.onSafeModeDisabled. It never waits for an appkey.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.LogUtil2;

final class SafeModeTask extends InitAwareTask
{
  final Context context;
  final boolean enable;

  SafeModeTask(Context paramContext, boolean paramBoolean) {
    super(false);
    this.context = paramContext;
    this.enable = paramBoolean;
  }

  @Override
  public final void perform()
  {
    QHConfig.sendModeBroadcast(this.context, "ACTION_SAFE_MODEL", this.enable);
    if (!this.enable)
      LogUtil2.onSafeModeDisabled(this.context, true);
  }
}
