/*
 * Collection view of a LongObjectMap's values: size and clear act on the map, and iteration and
 * AbstractCollection's remove through the iterator read and change the live tables.
 */
package sampler.core;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class LongMapValues extends AbstractCollection {
    private LongObjectMap map;

    private LongMapValues(LongObjectMap map) {
        this.map = map;
    }

    public final Iterator iterator() {
        return new LongMapValueIterator(this.map, (byte) 0);
    }

    public final int size() {
        return this.map.size;
    }

    public final void clear() {
        this.map.clear();
    }

    public LongMapValues(LongObjectMap map, byte dummy) {
        this(map);
    }
}
