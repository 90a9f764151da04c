package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

final class OutboundRawHandler extends ChannelOutboundHandlerAdapter {

  public OutboundRawHandler(PacketIdTracker idStats) {
    this.idStats = idStats;
  }

  @Override
  public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
    // Outbound counterpart of the inbound raw handler. The promise is passed on untouched.
    PacketStats stats = PacketHooks.trackFrame(ctx, (ByteBuf) msg, idStats, false, true);
    long start = System.nanoTime();
    ctx.write(msg, promise);
    PacketHooks.record(stats, msg, start);
  }
  private final PacketIdTracker idStats;

}
