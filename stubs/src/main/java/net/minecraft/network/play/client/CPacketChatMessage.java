// Stand-in for the host (Minecraft 1.12.2 / Forge): the CPacketChatMessage packet. Not part of the mod.
package net.minecraft.network.play.client;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.NetHandlerPlayServer;

public class CPacketChatMessage implements Packet<NetHandlerPlayServer>
{
	public String field_149440_a;

	public CPacketChatMessage()
	{
	}

	public CPacketChatMessage(String message)
	{
		this.field_149440_a = message;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		// Minecraft 1.12.2 reads at most 256 chars and truncates longer ones in its constructor.
		this.field_149440_a = buf.func_150789_c(32767);
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_180714_a(this.field_149440_a);
	}

	@Override
	public void func_148833_a(NetHandlerPlayServer handler)
	{
		handler.func_147354_a(this);
	}
}
