// Stand-in for the host (Minecraft 1.12.2 / Forge): a command's failure, with its message shown to the sender. Not part of the mod.
package net.minecraft.command;

// the project throws it from execute without declaring it, so it is unchecked here
public class CommandException extends RuntimeException
{
	private final Object[] errorObjects;

	public CommandException(String message, Object... objects)
	{
		super(message);
		this.errorObjects = objects;
	}

	/** getErrorObjects */
	public Object[] func_74844_a()
	{
		return errorObjects;
	}
}
