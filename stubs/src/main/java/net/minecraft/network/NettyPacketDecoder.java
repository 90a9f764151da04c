// Stand-in for the host (Minecraft 1.12.2 / Forge): reads a packet id and body in the channel's connection state ("decoder"). Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

public class NettyPacketDecoder extends ByteToMessageDecoder
{
	private final EnumPacketDirection field_179298_a;

	public NettyPacketDecoder(EnumPacketDirection direction)
	{
		this.field_179298_a = direction;
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception
	{
		if (in.readableBytes() == 0)
			return;
		PacketBuffer buf = new PacketBuffer(in);
		int id = buf.func_150792_a();
		EnumConnectionState state = ctx.channel().attr(NetworkManager.field_150739_c).get();
		Packet<?> packet = state.func_179244_a(this.field_179298_a, id);
		if (packet == null)
			throw new IOException("Bad packet id " + id + " in state " + state);
		packet.func_148837_a(buf);
		if (buf.readableBytes() > 0)
			throw new IOException("Packet " + state.func_150759_c() + "/" + id + " (" + packet.getClass().getSimpleName() + ") was larger than I expected, found " + buf.readableBytes() + " bytes extra");
		out.add(packet);
	}
}
