// Stand-in for the host (Minecraft 1.12.2 / Forge): the server's side of the handshake and login of one connection. Not part of the mod.
package net.minecraft.server.network;

import java.util.concurrent.Executors;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.handshake.client.C00Handshake;
import net.minecraft.network.login.client.CPacketLoginStart;
import net.minecraft.network.login.server.SPacketEnableCompression;
import net.minecraft.network.login.server.SPacketLoginSuccess;
import net.minecraft.network.play.server.SPacketChunkData;
import net.minecraft.network.play.server.SPacketJoinGame;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;

public class NetHandlerLoginServer implements INetHandler
{
	/** network-compression-threshold of a default server.properties */
	private static final int COMPRESSION_THRESHOLD = 256;
	/** where new players appear */
	private static final double SPAWN_X = 0.5D, SPAWN_Y = 65.0D, SPAWN_Z = 0.5D;
	/** how many chunks around the player's the client gets, of those the server has loaded */
	private static final int VIEW_DISTANCE = 2;

	private final MinecraftServer field_147327_f;
	/** networkManager */
	public final NetworkManager field_147333_a;
	/** the name the client logs in with */
	private String loginName;

	public NetHandlerLoginServer(MinecraftServer server, NetworkManager networkManager)
	{
		this.field_147327_f = server;
		this.field_147333_a = networkManager;
	}

	/** processHandshake: switches to the state the client asks for */
	public void func_147383_a(C00Handshake packet)
	{
		// No protocol version check here; Minecraft refuses a client whose version is not 340.
		this.field_147333_a.func_150723_a(packet.field_149597_d);
	}

	/**
	 * processLoginStart: the connection event, the mod list check, compression, login success; the
	 * player joins on the server thread.
	 */
	public void func_147316_a(CPacketLoginStart packet)
	{
		// Minecraft asks an online-mode client for encryption first; this stub never does.
		this.loginName = packet.field_149305_a;
		MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ServerConnectionFromClientEvent(this.field_147333_a));
		String refusal = checkClientMods();
		if (refusal != null)
		{
			this.func_194026_b(new TextComponentString(refusal));
			return;
		}
		// Minecraft skips compression on an in-VM connection; this stub always enables it.
		this.field_147333_a.func_179290_a(new SPacketEnableCompression(COMPRESSION_THRESHOLD));
		this.field_147333_a.func_179289_a(COMPRESSION_THRESHOLD);
		// Minecraft checks bans, the whitelist and a full server before login success; this stub
		// does not.
		this.field_147333_a.func_179290_a(new SPacketLoginSuccess(this.loginName));
		this.field_147333_a.func_150723_a(EnumConnectionState.PLAY);
		this.field_147327_f.func_175586_a(Executors.callable(this::joinPlayer));
	}

	/**
	 * The FML handshake's mod list check of the client's mods (the same process, so the same mods);
	 * a refusal message, or null to let the client in.
	 */
	private static String checkClientMods()
	{
		return HandshakeMessageHandler.checkModList(modList(), Side.CLIENT) ? null : "Mod rejections: the server refuses the client's mods";
	}

	/** The loaded mods, mod id to version, as the handshake exchanges them. */
	public static Map<String, String> modList()
	{
		Map<String, String> mods = new LinkedHashMap<>();
		for (ModContainer container : Loader.instance().getModList())
			mods.put(container.getModId(), container.getVersion());
		return mods;
	}

	/**
	 * Puts the new player into the overworld (on the server thread) and tells the client: the
	 * world, its chunks, then where the player is. A client that left meanwhile gets no player.
	 */
	private void joinPlayer()
	{
		if (!this.field_147333_a.func_150724_d())
			return;
		WorldServer world = this.field_147327_f.field_71305_c[0];
		EntityPlayerMP player = new EntityPlayerMP(this.field_147327_f, world, this.loginName);
		player.func_70012_b(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
		new NetHandlerPlayServer(this.field_147327_f, this.field_147333_a, player);
		world.func_72838_d(player);
		player.field_71135_a.func_147359_a(new SPacketJoinGame(player.func_145782_y(), world.field_73011_w.getDimension(), this.loginName));
		int spawnChunkX = (int) Math.floor(SPAWN_X) >> 4;
		int spawnChunkZ = (int) Math.floor(SPAWN_Z) >> 4;
		for (int x = spawnChunkX - VIEW_DISTANCE; x <= spawnChunkX + VIEW_DISTANCE; ++x)
		{
			for (int z = spawnChunkZ - VIEW_DISTANCE; z <= spawnChunkZ + VIEW_DISTANCE; ++z)
			{
				Chunk chunk = world.func_72863_F().func_186026_b(x, z);
				if (chunk != null)
					player.field_71135_a.func_147359_a(new SPacketChunkData(chunk));
			}
		}
		player.field_71135_a.func_147359_a(new SPacketPlayerPosLook(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F));
		System.out.println(this.loginName + " joined the game");
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	/** disconnect */
	public void func_194026_b(ITextComponent reason)
	{
		System.out.println("Disconnecting " + this.func_147317_d() + ": " + reason.func_150260_c());
		this.field_147333_a.func_150718_a(reason);
	}

	/** getConnectionInfo */
	public String func_147317_d()
	{
		return this.loginName != null ? this.loginName + " (" + this.field_147333_a.func_74430_c() + ")" : String.valueOf(this.field_147333_a.func_74430_c());
	}

	@Override
	public void func_147231_a(ITextComponent reason)
	{
		System.out.println(this.func_147317_d() + " lost connection: " + reason.func_150260_c());
		if (this.loginName != null)
			MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ServerDisconnectionFromClientEvent(this.field_147333_a));
	}
}
