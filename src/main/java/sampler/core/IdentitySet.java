/*
 * A set that compares elements by reference identity (== and System.identityHashCode) instead of
 * equals, stored in one open-addressing array with linear probing, where null marks a free slot.
 * indexOf finds either an element's slot or the slot to insert it into. removeAt frees a slot and
 * pulls later entries of the same probe chain back so lookups still find them. resize doubles the
 * table once more than 10/16 of it is used. IdentitySetIterator reads the package-private table
 * and calls removeAt directly, so changes to the slot layout affect iteration.
 */
package sampler.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import sampler.Capacities;

public final class IdentitySet implements Set {
    /**
     * Indexes are masked with length - 1, so every lookup relies on the length being a power of
     * two; doubling in resize keeps that.
     */
    Object[] table;
    private int count;
    /**
     * Load factor in sixteenths: with 16 slots, 10 elements fit and the 11th add doubles the table
     * to 32.
     */
    private final int loadLimit;

    public IdentitySet() {
        this((byte) 0);
    }

    private IdentitySet(byte dummy) {
        int initialSize = Capacities.nextPowerOfTwo(Capacities.defaultCapacity());
        loadLimit = 10;
        table = new Object[initialSize];
    }

    /**
     * indexOf returns the key's own slot or the first free one in its chain, so an occupied slot
     * can only hold this exact object.
     */
    public final boolean contains(Object key) {
        if (key == null) {
            return false;
        } else {
            int index = indexOf(key);
            if (table[index] != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Stops at the first element not contained; an empty collection yields true.
     */
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();

        Object currElem;
        do {
            if (!it.hasNext()) {
                return true;
            }

            currElem = it.next();
        } while (contains(currElem));

        return false;
    }

    /**
     * Null is rejected because it marks free slots; an equal but distinct object counts as a new
     * element, and false means this same object is already present.
     */
    public final boolean add(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        } else {
            int index = indexOf(key);
            if (table[index] == null) {
                table[index] = key;
                ++count;
                if (count > table.length * loadLimit / 16) {
                    resize();
                }

                return true;
            } else {
                return false;
            }
        }
    }

    public final boolean addAll(Collection collection) {
        boolean changed = false;

        Object value;
        // changed becomes true if any single add inserted something.
        for (Iterator it = collection.iterator(); it.hasNext(); changed |= add(value)) {
            value = it.next();
        }

        return changed;
    }

    public final boolean remove(Object key) {
        if (key == null) {
            return false;
        } else {
            int index = indexOf(key);
            return removeAt(index);
        }
    }

    public final boolean removeAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        } else {
            boolean changed = false;

            Object key;
            for (Iterator it = collection.iterator(); it.hasNext(); changed |= remove(key)) {
                key = it.next();
            }

            return changed;
        }
    }

    public final boolean retainAll(Collection c) {
        boolean changed = false;
        int i;
        Object k;
        // Large non-Set collections mark slots so each of their elements costs one lookup here,
        // instead of one c.contains call per slot, which for a list can mean a scan; Sets and
        // small collections take the c.contains path.
        if (!(c instanceof Set) && c.size() >= 20) {
            // mark the slots of retained elements first, then remove every unmarked element
            boolean[] keep = new boolean[table.length];

            // An element absent from this set gets the index of a free slot, which the removal
            // scan below skips.
            for (Iterator it = c.iterator(); it.hasNext(); keep[indexOf(it.next())] = true) {
            }

            // Removals shift entries and make keep's slot numbers stale, so all elements to drop
            // are collected first and then removed by identity.
            Object[] toRemove = new Object[table.length];
            int removeCount = 0;

            for (i = 0; i < table.length; ++i) {
                if ((k = table[i]) != null && !keep[i]) {
                    toRemove[removeCount++] = k;
                }
            }

            changed = removeCount > 0;

            for (i = 0; i < removeCount; ++i) {
                remove(toRemove[i]);
            }
        } else {
            for (i = 0; i < table.length; ++i) {
                Object element = table[i];
                if (element != null && !c.contains(element)) {
                    changed = true;
                    removeAt(i);
                    // a shifted element now occupies this slot, so check it again
                    if (table[i] != null) {
                        --i;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * The table keeps its current size; only the slots are emptied.
     */
    public final void clear() {
        Arrays.fill(table, null);
        count = 0;
    }

    public final int size() {
        return count;
    }

    public final boolean isEmpty() {
        if (count == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final Iterator iterator() {
        return new IdentitySetKeyIterator(this, (byte) 0);
    }

    public final Object[] toArray() {
        return toArray(new Object[count]);
    }

    public final Object[] toArray(Object[] array) {
        if (array.length < count) {
            array = new Object[count];
        }

        int pos = 0;

        for (Object o : table) {
            if (o != null) {
                array[pos++] = o;
            }
        }

        assert pos == count;

        // When the given array is longer, the slot after the last element is set to null, as
        // Collection.toArray requires.
        if (array.length > count) {
            array[count] = null;
        }

        return array;
    }

    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        Iterator it = this.iterator();

        while (it.hasNext()) {
            buffer.append(it.next());
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }

        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Probes linearly from the masked identity hash, wrapping to index 0, and returns the key's
     * slot or the first free slot; for example, with home slot 5 and slots 5 and 6 holding other
     * objects, it returns 7 if that slot is free.
     */
    private int indexOf(Object key) {
        int hash = System.identityHashCode(key) & table.length - 1;
        if (table[hash] != key && table[hash] != null) {
            int i;
            for (i = hash + 1; i < table.length; ++i) {
                if (table[i] == key || table[i] == null) {
                    return i;
                }
            }

            for (i = 0; i < hash; ++i) {
                if (table[i] == key || table[i] == null) {
                    return i;
                }
            }

            // Reached only when every slot holds another object; the load limit keeps free slots,
            // so this needs a full table.
            throw new IllegalStateException();
        } else {
            return hash;
        }
    }

    /**
     * Package-private so the iterator can remove by slot; returns false for a free slot.
     */
    boolean removeAt(int index) {
        if (table[index] == null) {
            return false;
        } else {
            table[index] = null;
            --count;

            // shift following entries of the probe chain back into the freed slot
            int last;
            int slot;
            for (last = index + 1 & table.length - 1; table[last] != null; last = last + 1 & table.length - 1) {
                slot = System.identityHashCode(table[last]) & table.length - 1;
                // An entry at last with home slot may fill the hole at index only if index lies
                // cyclically within [slot, last); otherwise it would sit before its home and
                // lookups would miss it. In 8 slots with the hole at 3, an entry at 4 with home 3
                // moves; one with home 4 stays; one at 1 with home 6 moves into a hole at 7.
                if (last > slot && index >= slot && index < last || last < slot && (index >= slot || index < last)) {
                    table[index] = table[last];
                    table[last] = null;
                    index = last;
                }
            }

            return true;
        }
    }

    /**
     * count is reset and rebuilt by add; the doubled threshold is always above the old count, so
     * these adds never start another resize.
     */
    private void resize() {
        Object[] oldTable = table;
        int newSize = table.length << 1;
        count = 0;
        table = new Object[newSize];

        for (int i = 0; i < oldTable.length; ++i) {
            if (oldTable[i] != null) {
                add(oldTable[i]);
            }
        }

    }
}
