/*
 * Orders QueryParam objects by name and, for equal names, by value, using case-sensitive
 * String.compareTo, which gives sortQuery its lexicographic pair order.
 */
package unnamed;

import java.util.Comparator;

final class QueryParamComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareParams((QueryParam) obj1, (QueryParam) obj2);
    }
    
    public int compareParams(QueryParam query1, QueryParam query2) {
        int ret = query1.name.compareTo(query2.name);
        if (ret == 0) {
            ret = query1.value.compareTo(query2.value);
        }
        
        return ret;
    }
}
