// Stand-in for the host (Minecraft 1.12.2 / Forge): the SPacketChat packet. Not part of the mod.
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.client.network.NetHandlerPlayClient;

public class SPacketChat implements Packet<NetHandlerPlayClient>
{
	/**
	 * Plain text here, while Minecraft reads a JSON text component and then a chat-type byte.
	 */
	public String field_148919_a;

	public SPacketChat()
	{
	}

	public SPacketChat(String text)
	{
		this.field_148919_a = text;
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_148919_a = buf.func_150789_c(262144);
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.func_180714_a(this.field_148919_a);
	}

	@Override
	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.func_147251_a(this);
	}
}
