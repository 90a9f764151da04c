package sampler;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

final class PacketStats extends TimeCounters {

  PacketStats(PacketKey key) {
    this.key = key;
  }

  /**
   * byName is created on the first sample and keyed by class name. Nothing here is synchronized.
   */
  final void addSample(String className, long rawNs, long totalNs) {
    if (byName == null) {
      byName = new HashMap();
    }
    TimeCounters counters = (TimeCounters) byName.get(className);
    if (counters == null)
    {
      counters = new TimeCounters();
      byName.put(className, counters);
    }
    counters.record(rawNs, totalNs);
  }

  @Override
  final void add(TimeCounters other) {
    // Only another PacketStats can be merged. Its key is ignored and this instance keeps its own.
    if (!(other instanceof PacketStats)) {
      throw new IllegalArgumentException();
    }
    PacketStats stats = (PacketStats) other;
    super.add(stats);
    if (stats.byName != null)
    {
      if (byName == null) {
        byName = new HashMap();
      }
      for (Object object : stats.byName.entrySet()) {
        Entry e = (Entry) object;
        TimeCounters counters = (TimeCounters) byName.get(e.getKey());
        if (counters == null)
        {
          counters = new TimeCounters();
          byName.put(e.getKey(), counters);
        }
        // Entries of other are only read. Missing names are created here before their totals are
        // added.
        counters.add((TimeCounters) e.getValue());
      }
    }
  }

  final PacketKey key;
  Map byName;

}
