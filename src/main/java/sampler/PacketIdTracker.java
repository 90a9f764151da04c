package sampler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.network.EnumConnectionState;

final class PacketIdTracker {

  PacketIdTracker(int id, PacketTracker tracker) {
    this.id = id;
    this.tracker = tracker;
  }

  final PacketStats getStats(boolean inbound, EnumConnectionState connState, int packetId) {
    PacketKey k = new PacketKey(inbound, connState, packetId);
    PacketStats x = (PacketStats) statsMap.get(k);
    if (x == null)
    {
      x = new PacketStats(k);
      // Losing the putIfAbsent race returns the stored instance, so each key keeps one stats
      // object.
      PacketStats y = (PacketStats) statsMap.putIfAbsent(k, x);
      if (y != null) {
        x = y;
      }
    }
    return x;
  }

  int count;
  int errorCount;
  final int id;
  PacketStats lastStats;
  String lastKey;
  final PacketTracker tracker;
  /**
   * A nanoTime reading, meaningful only as a difference from another nanoTime reading.
   */
  final long startTime = System.nanoTime();
  final ConcurrentMap statsMap = new ConcurrentHashMap();

}
