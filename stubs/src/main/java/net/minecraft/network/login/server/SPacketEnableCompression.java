// Stand-in for the host (Minecraft 1.12.2 / Forge): the SPacketEnableCompression packet. Not part of the mod.
package net.minecraft.network.login.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.client.network.NetHandlerLoginClient;

public class SPacketEnableCompression implements Packet<NetHandlerLoginClient>
{
	public int field_179733_a;

	public SPacketEnableCompression()
	{
	}

	public SPacketEnableCompression(int threshold)
	{
		this.field_179733_a = threshold;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_179733_a = buf.func_150792_a();
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_150787_b(this.field_179733_a);
	}

	@Override
	public void func_148833_a(NetHandlerLoginClient handler)
	{
		handler.func_180464_a(this);
	}
}
