package sampler;

import java.io.Writer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.network.EnumPacketDirection;

/**
 * One tracker per side. Per-id statistics are created on demand and may be reached from several
 * threads at once.
 */
final class PacketTracker {

  public PacketTracker(boolean isClientSide, Writer log, boolean verbose) {
    clientSide = isClientSide;
    this.log = log;
    this.verbose = verbose;
  }

  /**
   * Inbound on the client and outbound on the server both give CLIENTBOUND. The other two cases
   * give SERVERBOUND.
   */
  final EnumPacketDirection directionOf(boolean inbound) {
    return (clientSide == inbound) ? EnumPacketDirection.CLIENTBOUND : EnumPacketDirection.SERVERBOUND;
  }

  final boolean matchesDirection(EnumPacketDirection direction) {
    return clientSide == (direction == EnumPacketDirection.CLIENTBOUND);
  }

  final PacketIdTracker getIdStats(int id) {
    Integer k = id;
    PacketIdTracker x = (PacketIdTracker) idStats.get(k);
    if (x == null)
    {
      x = new PacketIdTracker(id, this);
      // If another thread stored a tracker first, that one is used, so each id keeps a single
      // tracker.
      PacketIdTracker y = (PacketIdTracker) idStats.putIfAbsent(k, x);
      if (y != null) {
        x = y;
      }
    }
    return x;
  }

  volatile boolean active;
  final boolean clientSide;
  final ConcurrentMap idStats = new ConcurrentHashMap();
  final TrackerListener listener = new TrackerListener(this);
  final Writer log;
  final boolean verbose;

}
