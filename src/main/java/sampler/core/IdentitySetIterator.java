package sampler.core;

import java.util.Iterator;

/**
 * Walks the table slots in index order, from the slot after an empty one round to that empty slot.
 * -1 in nextIndex means "not yet looked up"; -1 in lastIndex means there is nothing to remove.
 */
abstract class IdentitySetIterator implements Iterator {
    int nextIndex;
    int lastIndex;
    final IdentitySet set;
    /**
     * An empty slot, which removals keep empty: no probe chain runs across it, so no removal shifts
     * an entry from the part already walked into the part still ahead.
     */
    private final int end;

    private IdentitySetIterator(IdentitySet set) {
        this.set = set;
        this.lastIndex = -1;
        this.nextIndex = -1;
        int end = 0;
        while (set.table[end] != null) {
            ++end;
        }
        this.end = end;
    }

    public boolean hasNext() {
        if (this.nextIndex == -1) {
            this.findNext();
        }

        // nextIndex equal to table.length means the iteration is finished.
        if (this.nextIndex < this.set.table.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When removeAt shifts a later entry into the removed slot, the cursor steps back so that
     * entry is still visited. The shifted entries all come from slots still ahead, as the walk
     * ends at an empty slot.
     */
    public void remove() {
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        } else {
            assert this.set.table[this.lastIndex] != null;

            this.set.removeAt(this.lastIndex);
            if (this.set.table[this.lastIndex] != null) {
                this.lastIndex = this.lastIndex - 1 & this.set.table.length - 1;
                this.findNext();
                this.lastIndex = -1;
            }

        }
    }

    /**
     * Searches from lastIndex + 1 (the slot after end at first), wrapping past the table's last
     * slot, for the next occupied slot before end.
     */
    final void findNext() {
        int i = (this.lastIndex == -1 ? this.end : this.lastIndex) + 1 & this.set.table.length - 1;

        while (i != this.end) {
            if (this.set.table[i] != null) {
                this.nextIndex = i;
                return;
            }

            i = i + 1 & this.set.table.length - 1;
        }

        this.nextIndex = this.set.table.length;
    }

    IdentitySetIterator(IdentitySet set, byte dummy) {
        this(set);
    }
}
