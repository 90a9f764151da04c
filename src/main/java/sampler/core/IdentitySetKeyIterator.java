package sampler.core;

import java.util.NoSuchElementException;

/**
 * Iterator that returns the elements of an IdentitySet. next() alone can be used without calling
 * hasNext() first.
 */
final class IdentitySetKeyIterator extends IdentitySetIterator {
    private IdentitySet map;

    private IdentitySetKeyIterator(IdentitySet map) {
        super(map, (byte) 0);
        this.map = map;
    }

    public final Object next() {
        IdentitySetIterator itx = this;
        if (super.nextIndex == -1) {
            itx.findNext();
        }

        if (itx.nextIndex >= itx.set.table.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        } else {
            itx.lastIndex = itx.nextIndex;
            itx.nextIndex = -1;
            // this.map and set are the same IdentitySet, so both read the same table.
            return this.map.table[this.lastIndex];
        }
    }

    IdentitySetKeyIterator(IdentitySet set, byte dummy) {
        this(set);
    }
}
