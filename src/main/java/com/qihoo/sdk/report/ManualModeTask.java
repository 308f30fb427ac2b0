/*
 * Background task that sends the ACTION__MANUAL_MODE broadcast with the flag as extra "enable". It
 * never waits for an appkey.
 */
package com.qihoo.sdk.report;

import android.content.Context;

final class ManualModeTask extends InitAwareTask
{
  final Context context;
  final boolean enable;

  ManualModeTask(Context paramContext, boolean paramBoolean) {
    super(false);
    this.context = paramContext;
    this.enable = paramBoolean;
  }

  @Override
  public final void perform()
  {
    QHConfig.sendModeBroadcast(this.context, "ACTION__MANUAL_MODE", this.enable);
  }
}
