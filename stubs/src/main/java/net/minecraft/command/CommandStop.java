// Stand-in for the host (Minecraft 1.12.2 / Forge): the console's stop command. Not part of the mod.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public class CommandStop extends CommandBase
{
	@Override
	public String func_71517_b()
	{
		return "stop";
	}

	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "/stop";
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
	{
		sender.func_145747_a(new net.minecraft.util.text.TextComponentString("Stopping the server"));
		server.func_71263_m();
	}
}
