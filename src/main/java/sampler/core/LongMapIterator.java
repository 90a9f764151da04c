package sampler.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the key slots in index order from the slot after an empty one round to it, as
 * IdentitySetIterator does and for the same reason. The -1 markers mean the same as there.
 */
abstract class LongMapIterator implements Iterator {
    private LongObjectMap map;
    int lastIndex;
    private int nextIndex;
    private final int end;

    private LongMapIterator(LongObjectMap map) {
        this.map = map;
        this.lastIndex = -1;
        this.nextIndex = -1;
        int end = 0;
        while (map.keys[end] != map.emptyKey) {
            ++end;
        }
        this.end = end;
    }

    public boolean hasNext() {
        if (this.nextIndex == -1) {
            this.findNext();
        }

        if (this.nextIndex < this.map.keys.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When removeAt shifts a later entry into the freed slot, the cursor steps back so that entry
     * is not skipped. The walk ending at an empty slot keeps already returned entries from
     * shifting ahead.
     */
    public void remove() {
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        } else {
            assert this.map.keys[this.lastIndex] != this.map.emptyKey;

            this.map.removeAt(this.lastIndex);
            if (this.map.keys[this.lastIndex] != this.map.emptyKey) {
                this.lastIndex = this.lastIndex - 1 & this.map.keys.length - 1;
                this.findNext();
                this.lastIndex = -1;
            }

        }
    }

    /**
     * Moves to the next live slot and records it in lastIndex for the subclass. Throws when none
     * are left.
     */
    protected final void advance() {
        if (this.nextIndex == -1) {
            this.findNext();
        }

        if (this.nextIndex >= this.map.keys.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        } else {
            this.lastIndex = this.nextIndex;
            this.nextIndex = -1;
        }
    }

    private void findNext() {
        int i = (this.lastIndex == -1 ? this.end : this.lastIndex) + 1 & this.map.keys.length - 1;

        while (i != this.end) {
            if (this.map.keys[i] != this.map.emptyKey) {
                this.nextIndex = i;
                return;
            }

            i = i + 1 & this.map.keys.length - 1;
        }

        this.nextIndex = this.map.keys.length;
    }

    LongMapIterator(LongObjectMap map, byte dummy) {
        this(map);
    }
}
