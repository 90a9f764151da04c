// Stand-in for the host (Minecraft 1.12.2 / Forge): the C00Handshake packet. Not part of the mod.
package net.minecraft.network.handshake.client;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.EnumConnectionState;
import net.minecraft.server.network.NetHandlerLoginServer;

public class C00Handshake implements Packet<NetHandlerLoginServer>
{
	public int field_149600_a;
	public String field_149598_b;
	public int field_149599_c;
	public EnumConnectionState field_149597_d;

	public C00Handshake()
	{
	}

	public C00Handshake(String host, int port, EnumConnectionState requestedState)
	{
		this.field_149600_a = 340;
		this.field_149598_b = host;
		this.field_149599_c = port;
		this.field_149597_d = requestedState;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_149600_a = buf.func_150792_a();
		this.field_149598_b = buf.func_150789_c(255);
		this.field_149599_c = buf.readUnsignedShort();
		this.field_149597_d = EnumConnectionState.func_150760_a(buf.func_150792_a());
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_150787_b(this.field_149600_a);
		buf.func_180714_a(this.field_149598_b);
		buf.writeShort(this.field_149599_c);
		buf.func_150787_b(this.field_149597_d.func_150759_c());
	}

	/**
	 * This stub hands the packet to the login server handler, while Minecraft 1.12.2 types it as
	 * Packet<INetHandlerHandshakeServer> and calls processHandshake.
	 */
	@Override
	public void func_148833_a(NetHandlerLoginServer handler)
	{
		handler.func_147383_a(this);
	}
}
