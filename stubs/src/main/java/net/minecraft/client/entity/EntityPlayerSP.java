// Stand-in for the host (Minecraft 1.12.2 / Forge): the client's own player. Not part of the mod.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer
{
	/** connection */
	public final NetHandlerPlayClient field_71174_a;
	/** mc */
	protected final Minecraft field_71159_c;

	public EntityPlayerSP(Minecraft minecraft, World world, NetHandlerPlayClient netHandler, String name)
	{
		super(world, name);
		this.field_71159_c = minecraft;
		this.field_71174_a = netHandler;
	}

	/** sendMessage: the stand-in's chat window is standard output */
	@Override
	public void func_145747_a(ITextComponent component)
	{
		System.out.println(component.func_150260_c());
	}

	/** canUseCommand: the stand-in's player may run every client command */
	@Override
	public boolean func_70003_b(int permLevel, String commandName)
	{
		// Minecraft compares permLevel with the level the server granted; this stub grants every
		// level.
		return true;
	}
}
