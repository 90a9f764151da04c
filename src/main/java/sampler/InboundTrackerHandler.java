package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.IOException;
import java.io.Writer;

import net.minecraft.network.Packet;

final class InboundTrackerHandler extends ChannelInboundHandlerAdapter {

  public InboundTrackerHandler(PacketIdTracker idStats, boolean packetMode) {
    this.idStats = idStats;
    isPacket = packetMode;
  }

  @Override
  public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
    Writer log = idStats.tracker.log;
    if (log != null) {
      // The writer is shared by every connection of the tracker, so each line is written while
      // holding its lock.
      synchronized (log)
      {
        try
        {
          log.write(String.format("[%tT.%<tL][%d] Connection closed.%n",
              Long.valueOf(System.currentTimeMillis()), Integer.valueOf(idStats.id)));
          log.flush();
        } catch (IOException ex) {
          // A failed write is only logged, and the close event is still passed on below.
          FmlMod.logger.warn("Packet tracker log write failed.", ex);
        }
      }
    }
    super.channelInactive(ctx);
  }

  @Override
  public final void channelRead(ChannelHandlerContext ctx, Object msg) {
    PacketStats stats;
    if (!isPacket) {
      if (!compressed) {
        // Once this check returns true it is never repeated for this channel.
        compressed = PacketHooks.isCompressionActive(ctx.pipeline(), idStats, true);
      }
      if (!compressed) {
        stats = PacketHooks.trackFrame(ctx, (ByteBuf) msg, idStats, true, false);
      } else {
        stats = PacketHooks.trackCompressedFrame((ByteBuf) msg, idStats, true);
      }
    } else {
      stats = PacketHooks.track((Packet) msg, idStats, true);
    }
    // The message is forwarded unchanged in every branch, so tracking never drops it.
    long start = System.nanoTime();
    ctx.fireChannelRead(msg);
    PacketHooks.record(stats, msg, start);
  }

  private boolean compressed;
  private final PacketIdTracker idStats;
  private final boolean isPacket;

}
