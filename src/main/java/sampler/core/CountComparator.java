/*
 * Orders CountedElement objects by count, highest first, since the constructor sets descending;
 * subtracting two positive counts, as Multiset stores them, cannot overflow.
 */
package sampler.core;

import java.util.Comparator;

final class CountComparator implements Comparator {
    private boolean descending;
    private Multiset counter;

    CountComparator(Multiset counter) {
        this.counter = counter;
        this.descending = true;
    }

    public final int compare(Object o1, Object o2) {
        int countDifference = ((CountedElement) o1).count - ((CountedElement) o2).count;
        if (this.descending) {
            return -countDifference;
        } else {
            return countDifference;
        }
    }
}
