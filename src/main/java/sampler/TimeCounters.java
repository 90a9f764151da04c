package sampler;

/**
 * Plain long counters with no locking. add merges another instance's totals into this one.
 */
class TimeCounters {

  public TimeCounters() {}

  final void record(long rawNs, long totalNs) {
    ++count;
    rawTime += rawNs;
    totalTime += totalNs;
  }

  void add(TimeCounters q) {
    // q is left as it was; adding it twice counts it twice.
    count += q.count;
    rawTime += q.rawTime;
    totalTime += q.totalTime;
  }

  @Override
  public String toString() {
    // Three calls totalling 900 ns, 600 of them raw, give "3x @900 (raw 600)".
    return count + "x @" + totalTime + " (raw " + rawTime + ")";
  }
  long count;
  long rawTime;
  long totalTime;

}
