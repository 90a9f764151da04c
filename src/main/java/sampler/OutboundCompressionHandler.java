package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

final class OutboundCompressionHandler extends ChannelOutboundHandlerAdapter {

  public OutboundCompressionHandler(PacketIdTracker idStats, boolean packetMode) {
    this.idStats = idStats;
    isPacket = packetMode;
  }

  @Override
  public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
    PacketStats stats;
    // the first compressed packet, tracked here instead of by the raw handler
    PacketStats inflated = null;
    if (!isPacket) {
      if (!compressed) {
        compressed = PacketHooks.isCompressionActive(ctx.pipeline(), idStats, false);
        if (compressed)
        {
          // the first compressed packet is inflated here so it can still be tracked by id
          ByteBuf frame = (ByteBuf) msg;
          // The reader index is saved because the reads below move it.
          int readerIndex = frame.readerIndex();
          int uncompressedSize = (new PacketBuffer(frame)).func_150792_a();
          ByteBuf uncompressed;
          // A size of zero passes the buffer on without inflating it.
          if (uncompressedSize == 0)
          {
            uncompressed = frame;
          } else
          {
            byte[] b = new byte[uncompressedSize];
            Inflater i = new Inflater();
            if (!frame.isDirect()) {
              // A heap buffer is read in place from its backing array, so the reader index does
              // not move.
              i.setInput(frame.array(), frame.arrayOffset() + frame.readerIndex(),
                  frame.readableBytes());
            } else {
              // A direct buffer has no accessible array, so its readable bytes are copied out
              // first.
              byte[] temp = new byte[frame.readableBytes()];
              frame.readBytes(temp);
              i.setInput(temp);
            }
            try
            {
              i.inflate(b);
            } catch (DataFormatException ex) {
              // Wrapped because write cannot throw the checked exception.
              throw new RuntimeException(ex);
            }
            assert i.finished();
            i.end();
            uncompressed = Unpooled.wrappedBuffer(b);
          }
          inflated = PacketHooks.trackFrame(ctx, uncompressed, idStats, false, true);
          // Restores the index, so the bytes written downstream start where they did on entry.
          frame.readerIndex(readerIndex);
        }
      }
      if (!compressed) {
        stats = PacketHooks.trackFrame(ctx, (ByteBuf) msg, idStats, false, false);
      } else {
        // This also runs for the message just inflated above, because the field is now true.
        stats = PacketHooks.trackCompressedFrame((ByteBuf) msg, idStats, false);
      }
    } else {
      stats = PacketHooks.track((Packet) msg, idStats, false);
    }
    long start = System.nanoTime();
    ctx.write(msg, promise);
    PacketHooks.record(stats, msg, start);
    PacketHooks.record(inflated, msg, start);
  }

  private boolean compressed;
  private final PacketIdTracker idStats;
  private final boolean isPacket;

}
