// Stand-in for the host (Minecraft 1.12.2 / Forge): the base class of commands. Not part of the mod.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand
{
	/** getRequiredPermissionLevel */
	public int func_82362_a()
	{
		return 4;
	}

	@Override
	public List<String> func_71514_a()
	{
		return Collections.emptyList();
	}

	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender)
	{
		return sender.func_70003_b(func_82362_a(), func_71517_b());
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos targetPos)
	{
		return Collections.emptyList();
	}

	/** parseInt */
	public static int func_175755_a(String input) throws CommandException
	{
		try
		{
			return Integer.parseInt(input);
		}
		catch (NumberFormatException e)
		{
			// Throws a plain CommandException with an English format string; Minecraft throws
			// NumberInvalidException keyed commands.generic.num.invalid.
			throw new CommandException("'%s' is not a valid number", input);
		}
	}

	/** getListOfStringsMatchingLastWord */
	public static List<String> func_71530_a(String[] args, String... possibilities)
	{
		String last = args[args.length - 1];
		List<String> list = new ArrayList<>();
		for (String s : possibilities)
		{
			if (s.regionMatches(true, 0, last, 0, last.length()))
				list.add(s);
		}
		return list;
	}

	@Override
	public int compareTo(ICommand other)
	{
		return func_71517_b().compareTo(other.func_71517_b());
	}
}
