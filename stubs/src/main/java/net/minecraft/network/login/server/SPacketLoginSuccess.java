// Stand-in for the host (Minecraft 1.12.2 / Forge): the SPacketLoginSuccess packet. Not part of the mod.
package net.minecraft.network.login.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.client.network.NetHandlerLoginClient;

public class SPacketLoginSuccess implements Packet<NetHandlerLoginClient>
{
	public String field_149602_a;

	public SPacketLoginSuccess()
	{
	}

	public SPacketLoginSuccess(String name)
	{
		this.field_149602_a = name;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		// Reads only the name, while Minecraft's packet first reads a 36-char UUID string.
		this.field_149602_a = buf.func_150789_c(16);
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_180714_a(this.field_149602_a);
	}

	@Override
	public void func_148833_a(NetHandlerLoginClient handler)
	{
		handler.func_147390_a(this);
	}
}
