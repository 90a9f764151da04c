// Stand-in for the host (Minecraft 1.12.2 / Forge): the server's command manager with the host's console commands. Not part of the mod.
package net.minecraft.command;

import net.minecraft.command.server.CommandSetBlock;
import net.minecraft.command.server.CommandSummon;

public class ServerCommandManager extends CommandHandler
{
	public ServerCommandManager()
	{
		func_71560_a(new CommandStop());
		func_71560_a(new CommandForceload());
		func_71560_a(new CommandSummon());
		func_71560_a(new CommandSetBlock());
	}
}
