// Stand-in for the host (Minecraft 1.12.2 / Forge): puts the var-int length in front of each outbound packet ("prepender"). Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class NettyVarint21FrameEncoder extends MessageToByteEncoder<ByteBuf>
{
	@Override
	protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception
	{
		int length = msg.readableBytes();
		PacketBuffer buf = new PacketBuffer(out);
		buf.ensureWritable(PacketBuffer.func_150790_a(length) + length);
		buf.func_150787_b(length);
		buf.writeBytes(msg, msg.readerIndex(), length);
	}
}
