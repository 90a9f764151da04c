/*
 * Orders ThreadSnapshot entries by the thread name in their ThreadInfo, using String.compareTo, so
 * ordering is case-sensitive.
 */
package sampler;

import java.util.Comparator;

final class ThreadNameComparator
    implements Comparator {

  @Override
  public final int compare(Object o1, Object o2) {
    ThreadSnapshot e1 = (ThreadSnapshot) o1;
    ThreadSnapshot e2 = (ThreadSnapshot) o2;

    return e1.threadInfo.getThreadName().compareTo(e2.threadInfo.getThreadName());
  }
}
