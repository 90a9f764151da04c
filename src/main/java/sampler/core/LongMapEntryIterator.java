/*
 * Yields each map entry as an immutable key-value pair from the slot advance selects; setValue on
 * it throws, so changes must go through the map.
 */
package sampler.core;

import java.util.AbstractMap;

final class LongMapEntryIterator extends LongMapIterator {
    private LongObjectMap map;

    private LongMapEntryIterator(LongObjectMap map) {
        super(map, (byte) 0);
        this.map = map;
    }

    public final Object next() {
        super.advance();
        long key = this.map.keys[this.lastIndex];
        return new AbstractMap.SimpleImmutableEntry(key, this.map.values[this.lastIndex]);
    }

    LongMapEntryIterator(LongObjectMap map, byte dummy) {
        this(map);
    }
}
