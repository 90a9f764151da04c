// Stand-in for the host (Minecraft 1.12.2 / Forge): the client's side of the login. Not part of the mod.
package net.minecraft.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.login.server.SPacketEnableCompression;
import net.minecraft.network.login.server.SPacketLoginSuccess;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraft.server.network.NetHandlerLoginServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;

public class NetHandlerLoginClient implements INetHandler
{
	private final Minecraft field_147394_b;
	/** networkManager */
	private final NetworkManager field_147393_d;

	public NetHandlerLoginClient(NetworkManager networkManager, Minecraft minecraft)
	{
		this.field_147393_d = networkManager;
		this.field_147394_b = minecraft;
	}

	/** handleLoginSuccess: switches to play and tells the mods the client is connected */
	public void func_147390_a(SPacketLoginSuccess packet)
	{
		this.field_147393_d.func_150723_a(EnumConnectionState.PLAY);
		this.field_147393_d.func_150719_a(new NetHandlerPlayClient(this.field_147394_b, this.field_147393_d));
		FMLEventChannel.clientConnection = this.field_147393_d;
		if (!HandshakeMessageHandler.checkModList(NetHandlerLoginServer.modList(), Side.SERVER))
		{
			this.field_147393_d.func_150718_a(new TextComponentString("Mod rejections: the client refuses the server's mods"));
			return;
		}
		MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(this.field_147393_d));
	}

	/** handleEnableCompression */
	public void func_180464_a(SPacketEnableCompression packet)
	{
		// Sets the compression threshold on every connection, whereas Minecraft skips this for a
		// local channel.
		this.field_147393_d.func_179289_a(packet.field_179733_a);
	}

	@Override
	public void func_147231_a(ITextComponent reason)
	{
		// Only prints the reason to standard output; Minecraft's handler shows a disconnected
		// screen with it instead.
		System.out.println("Login failed: " + reason.func_150260_c());
	}
}
