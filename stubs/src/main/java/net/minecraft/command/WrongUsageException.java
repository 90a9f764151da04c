// Stand-in for the host (Minecraft 1.12.2 / Forge): a command called with the wrong arguments. Not part of the mod.
package net.minecraft.command;

public class WrongUsageException extends CommandException
{
	public WrongUsageException(String message, Object... replacements)
	{
		super(message, replacements);
	}
}
