package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

final class InboundRawHandler extends ChannelInboundHandlerAdapter {

  public InboundRawHandler(PacketIdTracker idStats) {
    this.idStats = idStats;
  }

  @Override
  public final void channelRead(ChannelHandlerContext ctx, Object msg) {
    // Both flags are true here, unlike in the tracker handlers. The buffer is then forwarded as
    // received.
    PacketStats stats = PacketHooks.trackFrame(ctx, (ByteBuf) msg, idStats, true, true);
    long start = System.nanoTime();
    ctx.fireChannelRead(msg);
    PacketHooks.record(stats, msg, start);
  }
  private final PacketIdTracker idStats;

}
