/*
 * Yields the value in each occupied slot, in the key walk order of LongMapIterator; removal goes
 * through its remove.
 */
package sampler.core;

final class LongMapValueIterator extends LongMapIterator {
    private LongObjectMap map;

    private LongMapValueIterator(LongObjectMap map) {
        super(map, (byte) 0);
        this.map = map;
    }

    public final Object next() {
        super.advance();
        return this.map.values[super.lastIndex];
    }

    LongMapValueIterator(LongObjectMap map, byte dummy) {
        this(map);
    }
}
