package sampler.core;

import java.util.AbstractMap;

/**
 * Returns immutable copies of the entries, so setValue cannot change the map.
 */
final class LongMapEntryIterator extends LongMapIterator {
    private LongObjectMap map;

    private LongMapEntryIterator(LongObjectMap map) {
        super(map, (byte) 0);
        this.map = map;
    }

    public final Object next() {
        LongMapEntryIterator itx = this;
        super.advance();
        long key = itx.map.keys[itx.lastIndex];
        return new AbstractMap.SimpleImmutableEntry(key, itx.map.values[itx.lastIndex]);
    }

    LongMapEntryIterator(LongObjectMap map, byte dummy) {
        this(map);
    }
}
