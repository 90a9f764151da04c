// Stand-in for the host (Minecraft 1.12.2 / Forge): connection and custom packet events. Not part of the mod.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public class FMLNetworkEvent extends Event
{
	private final NetworkManager manager;

	FMLNetworkEvent(NetworkManager manager)
	{
		this.manager = manager;
	}

	public NetworkManager getManager()
	{
		return manager;
	}

	public INetHandler getHandler()
	{
		return manager.func_150729_e();
	}

	public static class ServerConnectionFromClientEvent extends FMLNetworkEvent
	{
		public ServerConnectionFromClientEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class ServerDisconnectionFromClientEvent extends FMLNetworkEvent
	{
		public ServerDisconnectionFromClientEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class ClientConnectedToServerEvent extends FMLNetworkEvent
	{
		public ClientConnectedToServerEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent
	{
		public ClientDisconnectionFromServerEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class CustomPacketEvent extends FMLNetworkEvent
	{
		private final FMLProxyPacket packet;

		CustomPacketEvent(NetworkManager manager, FMLProxyPacket packet)
		{
			super(manager);
			this.packet = packet;
		}

		public FMLProxyPacket getPacket()
		{
			return packet;
		}
	}

	/** a packet that came from the server */
	public static class ClientCustomPacketEvent extends CustomPacketEvent
	{
		public ClientCustomPacketEvent(NetworkManager manager, FMLProxyPacket packet)
		{
			super(manager, packet);
		}
	}

	/** a packet that came from a client */
	public static class ServerCustomPacketEvent extends CustomPacketEvent
	{
		public ServerCustomPacketEvent(NetworkManager manager, FMLProxyPacket packet)
		{
			super(manager, packet);
		}
	}
}
