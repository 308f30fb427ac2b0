/*
 * Converts a JSON object into a map from each key to its long value, which CloudControl stores as
 * per-key thresholds.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class ThresholdMap {
    
    /**
     * Raw HashMap of String keys to boxed Long values; CloudControl casts each value back to Long
     * when reading it.
     */
    HashMap values;
    
    /**
     * 从json生成ThresholdMap
     */
    public static ThresholdMap parse(JSONObject paramJSONObject) {
        ThresholdMap localThresholdMap = new ThresholdMap();
        localThresholdMap.values = new HashMap();
        Iterator<?> localIterator = paramJSONObject.keys();
        while (localIterator.hasNext()) {
            String str = (String)localIterator.next();
            try {
                // getLong throws for a value it cannot convert; that key is logged and skipped,
                // and the remaining keys are still read.
                localThresholdMap.values.put(str, paramJSONObject.getLong(str));
            } catch (Throwable localThrowable) {
                LogUtil2.log("Control", "", localThrowable);
            }
        }
        return localThresholdMap;
    }
}
