/*
 * Hash map from primitive long keys to objects, using linear probing over parallel keys and values
 * arrays. A slot is free when its key equals emptyKey, which starts at 0 and is replaced by a
 * random unused value whenever a caller puts the current marker as a key. The table doubles once
 * size exceeds 10/16 of its capacity, with every entry reinserted through put. The entry set,
 * values view and iterators read keys, values, size and emptyKey directly and call indexOf and
 * removeAt, so they depend on this layout.
 */
package sampler.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import sampler.Capacities;

public final class LongObjectMap {
    /**
     * Marks free slots in keys; it can change at any put, so code must compare against the current
     * field and never a saved copy.
     */
    long emptyKey = 0;
    long[] keys;
    Object[] values;
    int size;
    private final int loadLimit;
    private static final Random random = new Random();

    public LongObjectMap() {
        this((byte) 0);
    }

    private LongObjectMap(byte dummy) {
        int initialSize = Capacities.nextPowerOfTwo(Capacities.defaultCapacity());

        loadLimit = 10;

        this.keys = new long[initialSize];
        this.values = new Object[initialSize];
        // A new long array is all zero, so free slots need filling only when the marker is
        // nonzero.
        if (this.emptyKey != 0) {
            Arrays.fill(this.keys, this.emptyKey);
        }

    }

    /**
     * Returns null for an absent key and also for a stored null value; the two cannot be told
     * apart here.
     */
    public final Object get(long key) {
        if (key == this.emptyKey) {
            return null;
        } else {
            int index = indexOf(key);
            return this.values[index];
        }
    }

    public final Object put(long key, Object value) {
        long newEmpty;
        if (key == this.emptyKey) {
            // the key collides with the empty marker: switch to a fresh marker that is not in use
            do {
                // A candidate is used only if it differs from the old marker and is not a stored
                // key; each free slot is rewritten to it before emptyKey changes, so no free slot
                // holds the old value and the new key can take one.
                if ((newEmpty = random.nextLong()) != this.emptyKey && (newEmpty == this.emptyKey
                        || this.keys[this.indexOf(newEmpty)] == this.emptyKey)) {
                    for (int i = 0; i < this.keys.length; ++i) {
                        if (this.keys[i] == this.emptyKey) {
                            this.keys[i] = newEmpty;
                        }
                    }

                    this.emptyKey = newEmpty;
                    break;
                }
            } while (true);
        }

        // indexOf returns the key's slot when present, else the first free slot of its chain.
        int index = this.indexOf(key);
        Object old;
        if (this.keys[index] == this.emptyKey) {
            this.values[index] = value;
            this.keys[index] = key;
            ++this.size;
            // With 16 slots the limit is 16 * 10 / 16 = 10, so the 11th distinct key doubles
            // capacity to 32.
            if (this.size > this.keys.length * loadLimit / 16) {
                newEmpty = this.emptyKey;
                long[] oldKeys = this.keys;
                Object[] oldValues = this.values;
                int newCapacity = this.keys.length << 1;
                this.size = 0;
                this.values = new Object[newCapacity];
                this.keys = new long[newCapacity];
                if (newEmpty != 0L) {
                    Arrays.fill(this.keys, newEmpty);
                }

                for (index = 0; index < oldKeys.length; ++index) {
                    // Reinsertion rebuilds size through put; the doubled threshold exceeds the old
                    // size, so these puts never resize again.
                    if (oldKeys[index] != newEmpty) {
                        put(oldKeys[index], oldValues[index]);
                    }
                }
            }

            return null;
        } else {
            old = this.values[index];
            this.values[index] = value;
            return old;
        }
    }

    public final void clear() {
        Arrays.fill(this.keys, this.emptyKey);
        Arrays.fill(this.values, null);
        this.size = 0;
    }

    public final boolean isEmpty() {
        if (this.size == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final Set entrySet() {
        return new LongMapEntrySet(this, (byte) 0);
    }

    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append('{');
        Iterator it = this.entrySet().iterator();

        while (it.hasNext()) {
            if (buffer.length() > 1) {
                buffer.append(", ");
            }

            Map.Entry entry = (Map.Entry) it.next();
            buffer.append(entry.getKey());
            buffer.append('=');
            buffer.append(entry.getValue());
        }

        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Mixes the high bits of the key into the low ones by xor-shifts and multiplications, so that
     * masking with capacity - 1 still spreads keys that differ only in high bits.
     */
    private static int hash(long k) {
        k ^= k >>> 33;
        k *= -49064778989728563L;
        k ^= k >>> 33;
        k *= -4265267296055464877L;
        k ^= k >>> 33;
        return (int) k;
    }

    /**
     * Same linear probe as IdentitySet.indexOf but on mixed long hashes: returns the key's slot or
     * the first free slot, wrapping past the end.
     */
    final int indexOf(long key) {
        int hash = hash(key) & this.keys.length - 1;
        if (this.keys[hash] != key && this.keys[hash] != this.emptyKey) {
            int i;
            for (i = hash + 1; i < this.keys.length; ++i) {
                if (this.keys[i] == key || this.keys[i] == this.emptyKey) {
                    return i;
                }
            }

            for (i = 0; i < hash; ++i) {
                if (this.keys[i] == key || this.keys[i] == this.emptyKey) {
                    return i;
                }
            }

            throw new IllegalStateException();
        } else {
            return hash;
        }
    }

    /**
     * Returns the removed value, or null for a free slot; entries after it in the probe chain are
     * pulled back as in IdentitySet.removeAt.
     */
    final Object removeAt(int index) {
        if (this.keys[index] == this.emptyKey) {
            return null;
        } else {
            Object res = this.values[index];

            assert this.size > 0;

            this.keys[index] = this.emptyKey;
            this.values[index] = null;
            --this.size;

            // shift following entries of the probe chain back into the freed slot
            int last;
            int slot;
            for (last = index + 1 & this.keys.length - 1; this.keys[last] != this.emptyKey; last = last + 1 & this.keys.length - 1) {
                slot = hash(this.keys[last]) & this.keys.length - 1;
                // The entry at last moves into the hole only if index lies cyclically between its
                // home slot and last; for 8 slots, a hole at 3 takes an entry at 4 with home 3 but
                // not one with home 4.
                if (last > slot && index >= slot && index < last || last < slot && (index >= slot || index < last)) {
                    this.keys[index] = this.keys[last];
                    this.values[index] = this.values[last];
                    this.keys[last] = this.emptyKey;
                    this.values[last] = null;
                    index = last;
                }
            }

            return res;
        }
    }
}
