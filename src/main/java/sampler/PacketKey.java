package sampler;

import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.Packet;

class PacketKey {

  PacketKey(boolean inbound, EnumConnectionState connState, Integer packetId) {
    this.inbound = inbound;
    state = connState;
    this.packetId = packetId;
  }

  /**
   * The direction follows the same rule as PacketTracker.directionOf. Any lookup failure or null
   * result gives "?".
   */
  final String getPacketName(boolean clientSide) {
    Packet p;
    try {
      p = state.func_179244_a(inbound == clientSide ? EnumPacketDirection.CLIENTBOUND : EnumPacketDirection.SERVERBOUND,
          packetId);
    } catch (Exception ex) {
      p = null;
    }
    if (p == null) {
      return "?";
    }
    String n = p.getClass().getSimpleName();
    String suffix = "Packet";
    int i = n.indexOf(suffix);
    // Text after the first "Packet" is kept, so "XPacketMove" gives "Move". A name without it, or
    // ending in it, is returned whole.
    return i == -1 || i + suffix.length() == n.length() ? n : n.substring(i + suffix.length());
  }

  @Override
  public int hashCode() {
    // For packetId 16, state ordinal 2 and inbound: (16 * 7 + 2) * 3 + 1 = 343.
    return (packetId * 7 + state.ordinal()) * 3 + (inbound ? 1 : 0);
  }

  @Override
  public boolean equals(Object o) {
    if (o.getClass() != PacketKey.class) {
      return false;
    }
    PacketKey k = (PacketKey) o;
    // packetId is stored as an int, so == compares values even though the constructor takes an
    // Integer.
    return inbound == k.inbound && state == k.state && packetId == k.packetId;
  }

  @Override
  public String toString() {
    return String.format("%c %c %x", new Object[] {
        inbound ? 'I' : 'O', PacketHooks.stateLetters.get(state), packetId
    });
  }

  final boolean inbound;
  final EnumConnectionState state;
  final int packetId;

}
