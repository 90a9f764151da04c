// Stand-in for the host (Minecraft 1.12.2 / Forge): the registry of mod channels. Not part of the mod.
package net.minecraftforge.fml.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.discovery.ASMDataTable;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public enum NetworkRegistry
{
	INSTANCE;

	private final Map<String, FMLEventChannel> channels = new ConcurrentHashMap<>();

	public FMLEventChannel newEventDrivenChannel(String name)
	{
		FMLEventChannel channel = new FMLEventChannel();
		// A repeated name silently replaces the earlier channel here, where Forge throws for an
		// already registered one.
		channels.put(name, channel);
		return channel;
	}

	/** The handshake finds each mod's @NetworkCheckHandler itself (HandshakeMessageHandler), so nothing is kept here. */
	public void register(ModContainer container, Class<?> sourceClass, String remoteVersionRange, ASMDataTable asmHarvestedData)
	{
	}

	/** Hands a packet received on a connection to the channel it names; side is the side that received it. */
	public void deliver(FMLProxyPacket packet, NetworkManager manager, Side side)
	{
		FMLEventChannel channel = channels.get(packet.channel());
		if (channel != null)
			channel.deliver(packet, manager, side);
	}
}
