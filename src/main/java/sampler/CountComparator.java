/*
 * Orders map entries by their AtomicInteger values, largest first. Both values must be
 * AtomicIntegers.
 */
package sampler;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class CountComparator implements Comparator {
  CountComparator(final DimensionScanTask task) {
    super();
    this.task = task;
  }

  @Override
  public final int compare(final Object object1, final Object object2) {
    final Map.Entry entry1 = (Map.Entry)object1;
    final Map.Entry entry2 = (Map.Entry)object2;
    // Subtracting first from second yields descending order; counts are non-negative, so the
    // difference cannot overflow.
    return ((AtomicInteger) entry2.getValue()).get() - ((AtomicInteger) entry1.getValue()).get();
  }

  private DimensionScanTask task;
}
