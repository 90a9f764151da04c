// Stand-in for the host (Minecraft 1.12.2 / Forge): something that runs commands and receives their messages. Not part of the mod.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public interface ICommandSender
{
	/** getName */
	String func_70005_c_();

	/** sendMessage */
	default void func_145747_a(ITextComponent component)
	{
	}

	/** canUseCommand */
	boolean func_70003_b(int permLevel, String commandName);

	/** getPosition */
	default BlockPos func_180425_c()
	{
		return BlockPos.field_177992_a;
	}

	/** getEntityWorld */
	World func_130014_f_();

	/** sendCommandFeedback */
	default boolean func_174792_t_()
	{
		return false;
	}

	/** getCommandSenderEntity */
	default Entity func_174793_f()
	{
		return null;
	}

	/** getServer */
	MinecraftServer func_184102_h();
}
