/*
 * Raw-typed comparator that orders strings by String.compareTo; sortQuery uses it for the rejected
 * query pieces.
 */
package unnamed;

import java.util.Comparator;

final class StringComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareStrings((String) obj1, (String) obj2);
    }
    
    public int compareStrings(String obj1, String obj2) {
        return obj1.compareTo(obj2);
    }
}
