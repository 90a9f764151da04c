// Stand-in for the host (Minecraft 1.12.2 / Forge): runs command lines against the registered commands. Not part of the mod.
package net.minecraft.command;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.util.text.TextComponentString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandHandler
{
	private static final Logger LOGGER = LogManager.getLogger();
	private final Map<String, ICommand> commandMap = new TreeMap<>();

	/** executeCommand: returns 1 when the command ran, 0 otherwise */
	public int func_71556_a(ICommandSender sender, String rawCommand)
	{
		rawCommand = rawCommand.trim();
		if (rawCommand.startsWith("/"))
			rawCommand = rawCommand.substring(1);
		// Splits on runs of spaces, so "tp  a" gives [tp, a]; Minecraft splits on single spaces
		// and keeps the empty argument.
		String[] parts = rawCommand.split(" +");
		ICommand command = commandMap.get(parts[0]);
		if (command == null)
		{
			sender.func_145747_a(new TextComponentString("Unknown command"));
			return 0;
		}
		if (!command.func_184882_a(sender.func_184102_h(), sender))
		{
			sender.func_145747_a(new TextComponentString("You do not have permission to use this command."));
			return 0;
		}
		try
		{
			command.func_184881_a(sender.func_184102_h(), sender, Arrays.copyOfRange(parts, 1, parts.length));
			return 1;
		}
		catch (WrongUsageException e)
		{
			sender.func_145747_a(new TextComponentString("Usage: " + format(e)));
		}
		catch (CommandException e)
		{
			sender.func_145747_a(new TextComponentString(format(e)));
		}
		catch (Throwable t)
		{
			LOGGER.error("Couldn't process command: " + rawCommand, t);
			sender.func_145747_a(new TextComponentString("An unknown error occurred while attempting to perform this command"));
		}
		return 0;
	}

	private static String format(CommandException e)
	{
		if (e.getMessage().equals("commands.generic.permission"))
			return "You do not have permission to use this command.";
		return e.func_74844_a().length > 0 ? String.format(e.getMessage(), e.func_74844_a()) : e.getMessage();
	}

	/** registerCommand */
	public ICommand func_71560_a(ICommand command)
	{
		commandMap.put(command.func_71517_b(), command);
		for (String alias : command.func_71514_a())
			commandMap.putIfAbsent(alias, command);
		return command;
	}

	/** getCommands */
	public Map<String, ICommand> func_71555_a()
	{
		return commandMap;
	}
}
