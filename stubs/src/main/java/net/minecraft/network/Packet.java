// Stand-in for the host (Minecraft 1.12.2 / Forge): a network packet. Not part of the mod.
package net.minecraft.network;

import java.io.IOException;

public interface Packet<T extends INetHandler>
{
	/** readPacketData */
	void func_148837_a(PacketBuffer buf) throws IOException;

	/** writePacketData */
	void func_148840_b(PacketBuffer buf) throws IOException;

	/** processPacket */
	void func_148833_a(T handler);
}
