// Stand-in for the host (Minecraft 1.12.2 / Forge): a player on the server, with its connection. Not part of the mod.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
	public final MinecraftServer field_71133_b;
	public NetHandlerPlayServer field_71135_a;

	public EntityPlayerMP(MinecraftServer server, WorldServer world, String name) {
		super(world, name);
		this.field_71133_b = server;
	}

	/** canUseCommand: the stand-in's players are operators */
	@Override
	public boolean func_70003_b(int permLevel, String commandName) {
		return true;
	}

	/** sendMessage: as a chat line over the player's connection */
	@Override
	public void func_145747_a(ITextComponent component) {
		if (field_71135_a != null) {
			field_71135_a.func_147359_a(new SPacketChat(component.func_150260_c()));
		}
	}
}
