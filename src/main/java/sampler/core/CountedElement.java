/*
 * Immutable pair of an element and its count, built by Multiset.entriesByCount.
 */
package sampler.core;

public final class CountedElement {
    public final Object element;
    public final int count;

    public CountedElement(Object element, int count) {
        this.element = element;
        this.count = count;
    }
}
