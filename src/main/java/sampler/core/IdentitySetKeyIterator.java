/*
 * Returns the set's elements in the order IdentitySetIterator walks them; next finds the next slot
 * itself if hasNext has not, then records it in lastIndex so remove can delete it.
 */
package sampler.core;

import java.util.NoSuchElementException;

final class IdentitySetKeyIterator extends IdentitySetIterator {
    private IdentitySetKeyIterator(IdentitySet set) {
        super(set, (byte) 0);
    }

    public final Object next() {
        if (this.nextIndex == -1) {
            this.findNext();
        }

        if (this.nextIndex >= this.set.table.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        } else {
            this.lastIndex = this.nextIndex;
            this.nextIndex = -1;
            return this.set.table[this.lastIndex];
        }
    }

    IdentitySetKeyIterator(IdentitySet set, byte dummy) {
        this(set);
    }
}
