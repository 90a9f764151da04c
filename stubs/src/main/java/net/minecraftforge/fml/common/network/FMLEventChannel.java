// Stand-in for the host (Minecraft 1.12.2 / Forge): a named mod channel posting custom packet events to its registered objects. Not part of the mod.
package net.minecraftforge.fml.common.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.FMLNetworkEvent.ClientCustomPacketEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent.ServerCustomPacketEvent;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public class FMLEventChannel
{
	/** The client's connection to the server, set by the client while it is connected. */
	public static volatile NetworkManager clientConnection;

	private final EventBus eventBus = new EventBus();

	FMLEventChannel()
	{
	}

	public void register(Object eventHandler)
	{
		eventBus.register(eventHandler);
	}

	public void sendToServer(FMLProxyPacket pkt)
	{
		NetworkManager manager = clientConnection;
		if (manager != null)
			manager.func_179290_a(pkt);
	}

	public void sendTo(FMLProxyPacket pkt, EntityPlayerMP player)
	{
		player.field_71135_a.field_147371_a.func_179290_a(pkt);
	}

	/** Hands a received packet to the registered objects; side is the side that received it. */
	public void deliver(FMLProxyPacket packet, NetworkManager manager, Side side)
	{
		eventBus.post(side == Side.SERVER ? new ServerCustomPacketEvent(manager, packet) : new ClientCustomPacketEvent(manager, packet));
	}
}
