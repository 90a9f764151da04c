package sampler;

import java.util.HashMap;
import java.util.Iterator;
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
    TimeCounters x = (TimeCounters) byName.get(className);
    if (x == null)
    {
      x = new TimeCounters();
      byName.put(className, x);
    }
    x.record(rawNs, totalNs);
  }

  @Override
  final void add(TimeCounters q) {
    // Only another PacketStats can be merged. Its key is ignored and this instance keeps its own.
    if (!(q instanceof PacketStats)) {
      throw new IllegalArgumentException();
    }
    PacketStats x = (PacketStats) q;
    super.add(x);
    if (x.byName != null)
    {
      if (byName == null) {
        byName = new HashMap();
      }
      Iterator i = x.byName.entrySet().iterator();
      do
      {
        if (!i.hasNext()) {
          break;
        }
        Entry e = (Entry) i.next();
        TimeCounters y = (TimeCounters) byName.get(e.getKey());
        if (y == null)
        {
          y = new TimeCounters();
          byName.put(e.getKey(), y);
        }
        // Entries of q are only read. Missing names are created here before their totals are
        // added.
        y.add((TimeCounters) e.getValue());
      } while (true);
    }
  }

  final PacketKey key;
  Map byName;

}
