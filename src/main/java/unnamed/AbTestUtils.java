/*
 * Helpers shared by the A/B test clients. Two methods queue event logging and string storage on
 * one static single-thread executor, so those tasks run in submission order off the calling
 * thread. The rest convert data: a label map into a size-limited Bundle, Parcelables into
 * TestInfo, a Bundle or Map into JSON, and a non-empty map into a reported event.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class AbTestUtils
{
  private static final Object LOCK = new Object();
  /**
   * Keys must be non-empty and contain only ASCII letters, digits and underscores.
   */
  private static final Pattern KEY_PATTERN = Pattern.compile("^[0-9a-zA-Z_]+$");
  public static ExecutorService executor = Executors.newSingleThreadExecutor();

  public static void logEvent(Context paramContext, String paramString, long paramLong1, long paramLong2)
  {
    // The constructor takes the current time before the start time, the reverse of this method's
    // parameter order.
    LogEventTask wrapper = new LogEventTask(paramContext, paramString, paramLong2, paramLong1);
    executor.execute(wrapper);
  }

  public static void asyncPutString(Context paramContext, String paramString1, String paramString2)
  {
    AsyncPutStringTask wrapper2 = new AsyncPutStringTask(paramContext, paramString1, paramString2);
    executor.execute(wrapper2);
  }

  /**
   * Returns null for a null map; otherwise it keeps at most 20 entries in iteration order. Invalid
   * keys and entries over the length limits are skipped without counting. Values of other types,
   * such as Integer, are not stored but still count toward the limit. An exception stops the loop,
   * and the entries put so far are returned.
   */
  static Bundle toBundle(Map paramMap)
  {
    Bundle paramBundle = new Bundle();
    if (paramMap == null) {
      paramBundle = null;
    }
    else
    {
      try
      {
        // number of labels put so far, at most 20
        int i = 0;
        Iterator localIterator = paramMap.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)localIterator.next();
          if (i >= 20)
          {
            Logger2.warn("setCustomLabels 数组长度超过最大限制，最大长度为20");
            break;
          }
          String str2 = (String)entry.getKey();
          Object value = entry.getValue();
          if (!isValidKey(str2))
          {
            Logger2.warn("setCustomLabels 包含非字母数字和下划线的字符串");
            continue;
          }
          if ((value instanceof String))
          {
            String str3 = String.valueOf(value);
            if (!isValidKey(str2))
            {
              Logger2.warn("setCustomLabels 包含非字母数字和下划线的字符串");
              continue;
            }
            // Strings are limited by key plus value: a 5-character key with a 36-character value
            // totals 41 and is dropped.
            if (str2.length() + str3.length() > 40) {
              continue;
            }
            paramBundle.putString(str2, str3);
          }
          else if ((value instanceof Double))
          {
            // Double and Long keys may have up to 32 characters, Boolean keys up to 39.
            if (str2.length() > 32) {
              continue;
            }
            paramBundle.putDouble(str2, ((Double)value).doubleValue());
          }
          else if ((value instanceof Boolean))
          {
            if (str2.length() > 39) {
              continue;
            }
            paramBundle.putBoolean(str2, ((Boolean)value).booleanValue());
          }
          else if ((value instanceof Long))
          {
            if (str2.length() > 32) {
              continue;
            }
            paramBundle.putLong(str2, ((Long)value).longValue());
          }
          i++;
        }
      }
      catch (Throwable t)
      {
        Logger2.error("getBundleFromMap", t);
      }
    }
    return paramBundle;
  }

  private static boolean isValidKey(String paramString)
  {
    return paramString == null ? false : KEY_PATTERN.matcher(paramString).matches();
  }

  /**
   * Null or empty input yields null; an element that is not a TestInfo throws ClassCastException
   * to the caller.
   */
  static TestInfo[] toTestInfos(Parcelable[] parcels)
  {
    TestInfo[] testInfos = null;
    if ((parcels != null) && (parcels.length > 0))
    {
      testInfos = new TestInfo[parcels.length];
      for (int i = 0; i < parcels.length; i++) {
        testInfos[i] = ((TestInfo)parcels[i]);
      }
    }
    return testInfos;
  }

  public static JSONObject toJson(Bundle paramBundle)
    throws JSONException
  {
    JSONObject paramJSONObject = null;
    if (paramBundle != null)
    {
      paramJSONObject = new JSONObject();
      Set localSet = paramBundle.keySet();
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        // putOpt skips null values, so keys mapped to null are left out.
        paramJSONObject.putOpt(str, paramBundle.get(str));
      }
    }
    return paramJSONObject;
  }

  static JSONObject toJsonObject(Map map) throws JSONException  {
    JSONObject jsonObj = null;
    if (map != null){
      jsonObj = new JSONObject();
      Set localSet = map.keySet();
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        // As in toJson, keys with null values are left out.
        jsonObj.putOpt(str, map.get(str));
      }
    }
    return jsonObj;
  }

  /**
   * An empty map sends no event; the map must not be null.
   */
  static void reportIfNotEmpty(Context context, String eventId, HashMap map)
  {
    if (map.size() > 0) {
      StatAgent.onEvent(context, eventId, map);
    }
  }
}
