/*
 * Set view of a LongObjectMap's entries that works on the live tables: iteration uses
 * LongMapEntryIterator, size and clear pass straight to the map, and contains and remove look the
 * key up and compare values with equals. Other Set operations come from AbstractSet and use these.
 */
package sampler.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class LongMapEntrySet extends AbstractSet {
    private LongObjectMap map;

    private LongMapEntrySet(LongObjectMap map) {
        this.map = map;
    }

    public final Iterator iterator() {
        return new LongMapEntryIterator(this.map, (byte) 0);
    }

    public final int size() {
        return this.map.size;
    }

    /**
     * get returns null both for an absent key and a stored null value, so an entry with a null
     * value matches either case.
     */
    public final boolean contains(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry e = (Map.Entry) object;
            if (e.getKey() instanceof Long) {
                Object mapValue = this.map.get(((Long) e.getKey()).longValue());
                if (mapValue == null) {
                    if (e.getValue() == null) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return mapValue.equals(e.getValue());
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean remove(Object object) {
        if (!this.contains(object)) {
            return false;
        } else {
            long key = (Long) ((Map.Entry) object).getKey();
            // The current empty marker is never a stored key, since put switches markers before
            // storing it, so there is no slot to clear.
            if (key != this.map.emptyKey) {
                this.map.removeAt(this.map.indexOf(key));
            }

            return true;
        }
    }

    public final void clear() {
        this.map.clear();
    }

    LongMapEntrySet(LongObjectMap map, byte dummy) {
        this(map);
    }
}
