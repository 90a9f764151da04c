// Stand-in for the host (Minecraft 1.12.2 / Forge): the CPacketLoginStart packet. Not part of the mod.
package net.minecraft.network.login.client;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.network.NetHandlerLoginServer;

public class CPacketLoginStart implements Packet<NetHandlerLoginServer>
{
	/**
	 * Minecraft keeps a GameProfile with a null id here, not a bare name string.
	 */
	public String field_149305_a;

	public CPacketLoginStart()
	{
	}

	public CPacketLoginStart(String name)
	{
		this.field_149305_a = name;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_149305_a = buf.func_150789_c(16);
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_180714_a(this.field_149305_a);
	}

	@Override
	public void func_148833_a(NetHandlerLoginServer handler)
	{
		handler.func_147316_a(this);
	}
}
