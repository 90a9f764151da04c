/*
 * Counts occurrences of keys matched by equals and hashCode, held in an open-addressing table with
 * parallel keys and counts arrays. add accumulates counts and total, doubling the table past 10/16
 * load. entriesByCount turns the occupied slots into CountedElement pairs sorted with
 * CountComparator, highest count first.
 */
package sampler.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import sampler.Capacities;

public class Multiset {
    private Object[] keys;
    private int[] counts;
    private int distinctCount;
    /**
     * Sum of every count passed to add; resize rebuilds it from the stored counts.
     */
    public int total;
    private final int loadLimit;

    public Multiset() {
        this((byte) 0);
    }

    private Multiset(byte dummy) {
        int initialSize = Capacities.nextPowerOfTwo(Capacities.defaultCapacity());

        loadLimit = 10;

        keys = new Object[initialSize];
        counts = new int[initialSize];
    }

    /**
     * Counts must be positive; for an existing key the updated count is returned.
     */
    public final int add(Object key, int count) {
        if (key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        } else if (count <= 0) {
            throw new IllegalArgumentException("count has to be > 0");
        } else {
            // total is raised before insertion, and a resize triggered below recomputes it from
            // the counts, which by then include this one.
            this.total += count;
            int index = indexOf(key);
            if (this.keys[index] == null) {
                this.counts[index] = count;
                this.keys[index] = key;
                ++this.distinctCount;
                if (this.distinctCount > this.keys.length * loadLimit / 16) {
                    resize();
                }

                return 1;
            } else {
                return this.counts[index] += count;
            }
        }
    }

    public final List entriesByCount() {
        List result = new ArrayList(this.distinctCount);

        for (int i = 0; i < this.keys.length; ++i) {
            Object key = this.keys[i];
            if (key != null) {
                int count = this.counts[i];

                assert count > 0;

                result.add(new CountedElement(key, count));
            }
        }

        assert result.size() == this.distinctCount;

        // Collections.sort is stable, so keys with equal counts stay in table order.
        Collections.sort(result, new CountComparator(this));
        return result;
    }

    /**
     * The multiply-xorshift steps spread hashCode bits before masking with length - 1, so hash
     * codes that differ only in high bits still land in different slots.
     */
    private int indexOf(Object key) {
        int hash = key.hashCode();
        hash ^= hash >>> 16;
        hash *= -2048144789;
        hash ^= hash >>> 13;
        hash *= -1028477387;
        hash ^= hash >>> 16;
        hash &= this.keys.length - 1;
        if (this.keys[hash] != null && !this.keys[hash].equals(key)) {
            int i;
            for (i = hash + 1; i < this.keys.length; ++i) {
                if (this.keys[i] == null || this.keys[i].equals(key)) {
                    return i;
                }
            }

            for (i = 0; i < hash; ++i) {
                if (this.keys[i] == null || this.keys[i].equals(key)) {
                    return i;
                }
            }

            throw new IllegalStateException();
        } else {
            return hash;
        }
    }

    /**
     * distinctCount and total are reset because the add calls below add every key and count again.
     */
    private void resize() {
        Object[] oldKeys = this.keys;
        int[] oldCounts = this.counts;
        int newCapacity = this.keys.length << 1;
        this.distinctCount = 0;
        this.total = 0;
        this.counts = new int[newCapacity];
        this.keys = new Object[newCapacity];

        for (int i = 0; i < oldKeys.length; ++i) {
            if (oldKeys[i] != null) {
                add(oldKeys[i], oldCounts[i]);
            }
        }

    }
}
