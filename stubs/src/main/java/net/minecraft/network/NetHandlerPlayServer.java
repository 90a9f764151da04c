// Stand-in for the host (Minecraft 1.12.2 / Forge): the server's side of a player's connection in play. Not part of the mod.
package net.minecraft.network;

import java.util.concurrent.Executors;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.network.play.client.CPacketCustomPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public class NetHandlerPlayServer implements INetHandler
{
	/** netManager */
	public final NetworkManager field_147371_a;
	/** serverController */
	private final MinecraftServer field_147367_d;
	/** player */
	public EntityPlayerMP field_147369_b;

	public NetHandlerPlayServer(MinecraftServer server, NetworkManager networkManager, EntityPlayerMP player)
	{
		this.field_147367_d = server;
		this.field_147371_a = networkManager;
		networkManager.func_150719_a(this);
		this.field_147369_b = player;
		player.field_71135_a = this;
	}

	/** sendPacket */
	public void func_147359_a(Packet<?> packet)
	{
		this.field_147371_a.func_179290_a(packet);
	}

	/** processChatMessage: the stand-in's client sends only commands; each runs as the player's on the server thread */
	public void func_147354_a(CPacketChatMessage packet)
	{
		this.field_147367_d.func_175586_a(() -> this.field_147367_d.func_71187_D().func_71556_a(this.field_147369_b, packet.field_149440_a));
	}

	/** processCustomPayload: hands a mod channel's payload to the channel */
	public void func_147349_a(CPacketCustomPayload packet)
	{
		try
		{
			NetworkRegistry.INSTANCE.deliver(new FMLProxyPacket(packet.field_149561_c, packet.field_149562_a), this.field_147371_a, Side.SERVER);
		}
		finally
		{
			packet.field_149561_c.release();
		}
	}

	/** onDisconnect: the player leaves the server */
	@Override
	public void func_147231_a(ITextComponent reason)
	{
		MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ServerDisconnectionFromClientEvent(this.field_147371_a));
		// Only removes the player entity and posts the logout event; Minecraft also broadcasts the
		// leave message and goes through the player list.
		this.field_147367_d.func_175586_a(Executors.callable(() -> {
			System.out.println(this.field_147369_b.func_70005_c_() + " lost connection: " + reason.func_150260_c());
			this.field_147369_b.func_130014_f_().func_72900_e(this.field_147369_b);
			MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this.field_147369_b));
		}));
	}
}
