/*
 * Groups values under keys in a HashMap of ArrayLists; callers add values to the list that listFor
 * returns.
 */
package sampler.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MultiMap {
    private final Map map;

    public MultiMap() {
        this(new java.util.HashMap());
    }

    private MultiMap(Map map) {
        this.map = map;
    }

    /**
     * Creates and stores an empty list for a missing key only when allowCreate is true, otherwise
     * returns null.
     */
    public final List listFor(Object key, boolean allowCreate) {
        List list = (List) this.map.get(key);
        if (list == null) {
            if (!allowCreate) {
                return null;
            }

            list = new ArrayList();
            this.map.put(key, list);
        }

        return list;
    }
}
