// Stand-in for the host (Minecraft 1.12.2 / Forge): writes a packet's id and body in the channel's connection state ("encoder"). Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.IOException;

public class NettyPacketEncoder extends MessageToByteEncoder<Packet<?>>
{
	private final EnumPacketDirection field_179293_a;

	public NettyPacketEncoder(EnumPacketDirection direction)
	{
		this.field_179293_a = direction;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, Packet<?> packet, ByteBuf out) throws Exception
	{
		EnumConnectionState state = ctx.channel().attr(NetworkManager.field_150739_c).get();
		Integer id = state.func_179246_a(this.field_179293_a, packet);
		if (id == null)
			throw new IOException("Can't serialize unregistered packet " + packet.getClass().getName() + " in state " + state);
		PacketBuffer buf = new PacketBuffer(out);
		buf.func_150787_b(id);
		// Errors propagate here; Minecraft catches and logs any Throwable instead.
		packet.func_148840_b(buf);
	}
}
