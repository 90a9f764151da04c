// Stand-in for the host (Minecraft 1.12.2 / Forge): the SPacketCustomPayload packet. Not part of the mod.
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.client.network.NetHandlerPlayClient;

public class SPacketCustomPayload implements Packet<NetHandlerPlayClient>
{
	public String field_149172_a;
	public PacketBuffer field_149171_b;

	public SPacketCustomPayload()
	{
	}

	public SPacketCustomPayload(String channel, PacketBuffer data)
	{
		this.field_149172_a = channel;
		this.field_149171_b = data;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_149172_a = buf.func_150789_c(20);
		// No size check here, while Minecraft throws IOException when the payload exceeds 1048576
		// bytes.
		this.field_149171_b = new PacketBuffer(buf.readBytes(buf.readableBytes()));
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_180714_a(this.field_149172_a);
		buf.writeBytes(this.field_149171_b, this.field_149171_b.readerIndex(), this.field_149171_b.readableBytes());
	}

	@Override
	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.func_147240_a(this);
	}
}
