// Stand-in for the host (Minecraft 1.12.2 / Forge): the SPacketJoinGame packet. Not part of the mod.
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.client.network.NetHandlerPlayClient;

public class SPacketJoinGame implements Packet<NetHandlerPlayClient>
{
	public int field_149206_a;
	public int field_149202_d;
	/** the stand-in's extra: the player's name */
	public String playerName;

	public SPacketJoinGame()
	{
	}

	public SPacketJoinGame(int entityId, int dimension, String playerName)
	{
		this.field_149206_a = entityId;
		this.field_149202_d = dimension;
		this.playerName = playerName;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_149206_a = buf.readInt();
		// Minecraft reads a game-mode byte between these ints, then difficulty, player limit,
		// world type and a debug flag.
		this.field_149202_d = buf.readInt();
		this.playerName = buf.func_150789_c(16);
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.writeInt(this.field_149206_a);
		buf.writeInt(this.field_149202_d);
		buf.func_180714_a(this.playerName);
	}

	@Override
	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.func_147282_a(this);
	}
}
