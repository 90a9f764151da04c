// Stand-in for the host (Minecraft 1.12.2 / Forge): the CPacketCustomPayload packet. Not part of the mod.
package net.minecraft.network.play.client;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.NetHandlerPlayServer;

public class CPacketCustomPayload implements Packet<NetHandlerPlayServer>
{
	public String field_149562_a;
	public PacketBuffer field_149561_c;

	public CPacketCustomPayload()
	{
	}

	public CPacketCustomPayload(String channel, PacketBuffer data)
	{
		this.field_149562_a = channel;
		this.field_149561_c = data;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_149562_a = buf.func_150789_c(20);
		// No size check here, while Minecraft throws IOException when the payload exceeds 32767
		// bytes.
		this.field_149561_c = new PacketBuffer(buf.readBytes(buf.readableBytes()));
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_180714_a(this.field_149562_a);
		buf.writeBytes(this.field_149561_c, this.field_149561_c.readerIndex(), this.field_149561_c.readableBytes());
	}

	@Override
	public void func_148833_a(NetHandlerPlayServer handler)
	{
		handler.func_147349_a(this);
	}
}
