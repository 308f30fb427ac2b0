/*
 * Runs in the background to fetch a server-assigned new id: when the network is up it posts the
 * upload data built with the app key, reads the JSON reply's "nid" field and saves a non-empty
 * value into the shared new-id store.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

final class QHDevice$1
  implements Runnable
{
  final Context appContext;
  
  QHDevice$1(Context paramContext)
  {
    this.appContext = paramContext;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (QHDeviceHelper.isNetworkAvailable(this.appContext))
      {
        String str1 = QHDeviceHelper.postDeviceInfo(this.appContext, QHDeviceHelper.createUploadData(this.appContext, QHDevice.appKey));
        if (!TextUtils.isEmpty(str1))
        {
          QHDeviceHelper.logDebug("QHDevice", "nid: " + str1, null);
          JSONObject localJSONObject = new JSONObject(str1);
          str1 = localJSONObject.optString("nid", null);
          if (!TextUtils.isEmpty(str1)) {
            // newIdStore is only ever assigned in getDeviceId type 22, which submits this task
            // after creating the store.
            QHDevice.newIdStore.saveDeviceId(str1);
          }
        }
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      // Any failure, such as no reply or malformed JSON, is only logged, and no id is saved.
      QHDeviceHelper.logDebug("QHDevice", "", localThrowable);
    }
  }
}
