package sampler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

final class PacketStats extends TimingStats2 {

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
    TimingStats2 x = (TimingStats2) byName.get(className);
    if (x == null)
    {
      x = new TimingStats2();
      byName.put(className, x);
    }
    x.record(rawNs, totalNs);
  }

  @Override
  final void add(TimingStats2 q) {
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
        TimingStats2 y = (TimingStats2) byName.get(e.getKey());
        if (y == null)
        {
          y = new TimingStats2();
          byName.put(e.getKey(), y);
        }
        // Entries of q are only read. Missing names are created here before their totals are
        // added.
        y.add((TimingStats2) e.getValue());
      } while (true);
    }
  }

  final PacketKey key;
  Map byName;

}
