// Stand-in for the host (Minecraft 1.12.2 / Forge): the client's own commands. Not part of the mod.
package net.minecraftforge.client;

import net.minecraft.command.CommandHandler;

public class ClientCommandHandler extends CommandHandler
{
	public static final ClientCommandHandler instance = new ClientCommandHandler();
}
