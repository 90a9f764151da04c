// Stand-in for the host (Minecraft 1.12.2 / Forge): a mod channel's packet, a payload with its channel name. Not part of the mod.
package net.minecraftforge.fml.common.network.internal;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class FMLProxyPacket implements Packet<INetHandler>
{
	private String channel;
	private PacketBuffer payload;

	public FMLProxyPacket(PacketBuffer payload, String channel)
	{
		this.payload = payload;
		this.channel = channel;
	}

	public PacketBuffer payload()
	{
		return payload;
	}

	public String channel()
	{
		return channel;
	}

	@Override
	public void func_148837_a(PacketBuffer buf)
	{
		this.channel = buf.func_150789_c(20);
		this.payload = new PacketBuffer(buf.readBytes(buf.readableBytes()));
	}

	@Override
	public void func_148840_b(PacketBuffer buf)
	{
		buf.func_180714_a(channel);
		buf.writeBytes(payload, payload.readerIndex(), payload.readableBytes());
	}

	/** delivery goes through NetworkRegistry.deliver, which knows the connection */
	@Override
	public void func_148833_a(INetHandler handler)
	{
	}
}
