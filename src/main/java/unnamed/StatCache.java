/*
 * Holds a user ID, a provider, a map and a set next to one lock object; the fields start as null
 * or empty.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public final class StatCache {
    /**
     * the object used to lock
     */
    private final Object lock = new Object();
    private String userId = null;
    private String userProvider = null;
    private HashMap cache = new HashMap();
    private HashSet pending = new HashSet();
}
