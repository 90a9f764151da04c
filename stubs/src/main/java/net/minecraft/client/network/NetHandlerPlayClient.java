// Stand-in for the host (Minecraft 1.12.2 / Forge): the client's side of the connection in play. Not part of the mod.
package net.minecraft.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketChunkData;
import net.minecraft.network.play.server.SPacketCustomPayload;
import net.minecraft.network.play.server.SPacketJoinGame;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public class NetHandlerPlayClient implements INetHandler
{
	/** netManager */
	private final NetworkManager field_147302_e;
	/** client */
	private final Minecraft field_147299_f;
	/** world */
	private WorldClient field_147300_g;
	/** the player, from the join until it is in the world */
	private EntityPlayerSP player;

	public NetHandlerPlayClient(Minecraft minecraft, NetworkManager networkManager)
	{
		this.field_147299_f = minecraft;
		this.field_147302_e = networkManager;
	}

	/** handleJoinGame: the client world and the player, made on the client thread */
	public void func_147282_a(SPacketJoinGame packet)
	{
		this.field_147299_f.func_152344_a(() -> {
			this.field_147300_g = new WorldClient(this, packet.field_149202_d);
			this.field_147299_f.func_71403_a(this.field_147300_g);
			this.player = new EntityPlayerSP(this.field_147299_f, this.field_147300_g, this, packet.playerName);
			this.player.func_145769_d(packet.field_149206_a);
		});
	}

	/** handlePlayerPosLook: places the player; the first one puts it into the world */
	public void func_184330_a(SPacketPlayerPosLook packet)
	{
		this.field_147299_f.func_152344_a(() -> {
			// Minecraft answers with a teleport confirmation and the player's position; this stub
			// sends nothing back.
			this.player.func_70012_b(packet.field_148940_a, packet.field_148938_b, packet.field_148939_c, packet.field_148936_d, packet.field_148937_e);
			if (this.field_147299_f.field_71439_g != this.player)
			{
				this.field_147300_g.func_72838_d(this.player);
				this.field_147299_f.joinWorld(this.player);
			}
		});
	}

	/** handleChunkData: loads the chunk and puts its tile entities in, on the client thread */
	public void func_147263_a(SPacketChunkData packet)
	{
		this.field_147299_f.func_152344_a(() -> {
			// Every packet makes a fresh empty chunk, dropping any chunk already loaded there;
			// Minecraft fills the chunk from the packet's data.
			this.field_147300_g.func_72863_F().func_73158_c(packet.field_149284_a, packet.field_149282_b);
			for (int i = 0; i < packet.tileEntityClasses.size(); ++i)
			{
				try
				{
					TileEntity tileEntity = (TileEntity) Class.forName(packet.tileEntityClasses.get(i)).getDeclaredConstructor().newInstance();
					this.field_147300_g.func_175690_a(packet.tileEntityPositions.get(i), tileEntity);
				}
				catch (ReflectiveOperationException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/** handleChat: the stand-in's chat window is standard output */
	public void func_147251_a(SPacketChat packet)
	{
		System.out.println(packet.field_148919_a);
	}

	/** handleCustomPayload: hands a mod channel's payload to the channel */
	public void func_147240_a(SPacketCustomPayload packet)
	{
		try
		{
			NetworkRegistry.INSTANCE.deliver(new FMLProxyPacket(packet.field_149171_b, packet.field_149172_a), this.field_147302_e, Side.CLIENT);
		}
		finally
		{
			packet.field_149171_b.release();
		}
	}

	/** onDisconnect: the client leaves the world */
	@Override
	public void func_147231_a(ITextComponent reason)
	{
		if (FMLEventChannel.clientConnection == this.field_147302_e)
			FMLEventChannel.clientConnection = null;
		MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent(this.field_147302_e));
		this.field_147299_f.func_152344_a(() -> {
			if (this.field_147299_f.field_71441_e == this.field_147300_g)
				this.field_147299_f.func_71403_a(null);
		});
	}

	/** sendPacket */
	public void func_147297_a(Packet<?> packet)
	{
		this.field_147302_e.func_179290_a(packet);
	}

	/** getNetworkManager */
	public NetworkManager func_147298_b()
	{
		return this.field_147302_e;
	}
}
