// Stand-in for the host (Minecraft 1.12.2 / Forge): where the player is; the first one, after the chunks, lets the player into the world. Not part of the mod.
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class SPacketPlayerPosLook implements Packet<NetHandlerPlayClient>
{
	public double field_148940_a;
	public double field_148938_b;
	public double field_148939_c;
	public float field_148936_d;
	public float field_148937_e;

	public SPacketPlayerPosLook()
	{
	}

	public SPacketPlayerPosLook(double x, double y, double z, float yaw, float pitch)
	{
		this.field_148940_a = x;
		this.field_148938_b = y;
		this.field_148939_c = z;
		this.field_148936_d = yaw;
		this.field_148937_e = pitch;
	}

	/**
	 * Reads only three doubles and two floats, where Minecraft's packet also carries a byte of
	 * relative-position flags and a varint teleport id.
	 */
	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_148940_a = buf.readDouble();
		this.field_148938_b = buf.readDouble();
		this.field_148939_c = buf.readDouble();
		this.field_148936_d = buf.readFloat();
		this.field_148937_e = buf.readFloat();
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.writeDouble(this.field_148940_a);
		buf.writeDouble(this.field_148938_b);
		buf.writeDouble(this.field_148939_c);
		buf.writeFloat(this.field_148936_d);
		buf.writeFloat(this.field_148937_e);
	}

	@Override
	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.func_184330_a(this);
	}
}
