/*
 * Runs reset in the background: for type IDT_DM1 (24) it stores a freshly hashed hardware id in
 * the DM1 store, ignores other types, and only logs errors.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;

final class QHDevice$2
  implements Runnable
{
  final int dataType;
  final Context context;
  
  QHDevice$2(int paramInt, Context paramContext)
  {
    this.dataType = paramInt;
    this.context = paramContext;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (dataType == QHDevice.IDT_DM1) {
        QHDevice.cacheDeviceId(context);
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      QHDeviceHelper.logDebug("QHDevice", "reset", localThrowable);
    }
  }
}
