package sampler.core;

import java.util.Iterator;

/**
 * Walks the table slots in index order. -1 in nextIndex means "not yet looked up"; -1 in lastIndex
 * means there is nothing to remove.
 */
abstract class IdentitySetIterator implements Iterator {
    int nextIndex;
    int lastIndex;
    final IdentitySet set;

    private IdentitySetIterator(IdentitySet set) {
        this.set = set;
        this.lastIndex = -1;
        this.nextIndex = -1;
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
     * entry is still visited. This only works when the entry does not come from a wrapped-around
     * earlier slot.
     */
    public void remove() {
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        } else {
            assert this.set.table[this.lastIndex] != null;

            this.set.removeAt(this.lastIndex);
            if (this.set.table[this.lastIndex] != null) {
                --this.lastIndex;
                this.findNext();
                this.lastIndex = -1;
            }

        }
    }

    /**
     * Searches from lastIndex + 1 for the next occupied slot.
     */
    final void findNext() {
        int i = this.lastIndex + 1;

        while (i < this.set.table.length) {
            if (this.set.table[i] != null) {
                this.nextIndex = i;
                return;
            }

            ++i;
        }

        this.nextIndex = this.set.table.length;
    }

    IdentitySetIterator(IdentitySet set, byte dummy) {
        this(set);
    }
}
