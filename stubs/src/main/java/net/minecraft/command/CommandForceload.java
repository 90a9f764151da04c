// Stand-in for the host (Minecraft 1.12.2 / Forge): the console's forceload command, a ForgeChunkManager ticket forcing one chunk. Not part of the mod.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;

public class CommandForceload extends CommandBase
{
	@Override
	public String func_71517_b()
	{
		return "forceload";
	}

	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "/forceload <modid> <chunkX> <chunkZ> [dim] [player]";
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
	{
		if (args.length < 3 || args.length > 5)
			throw new WrongUsageException(func_71518_a(sender));
		int dimension = args.length > 3 ? func_175755_a(args[3]) : 0;
		World world = DimensionManager.getWorld(dimension);
		if (world == null)
			throw new CommandException("No dimension %d", dimension);
		ChunkPos pos = new ChunkPos(func_175755_a(args[1]), func_175755_a(args[2]));
		// Forge's requestTicket takes the mod object and a ticket type, and a named player's
		// ticket comes from requestPlayerTicket instead.
		ForgeChunkManager.Ticket ticket = ForgeChunkManager.requestTicket(args[0], world, args.length > 4 ? args[4] : null);
		ForgeChunkManager.forceChunk(ticket, pos);
		world.func_72964_e(pos.field_77276_a, pos.field_77275_b);
		sender.func_145747_a(new TextComponentString("Forced chunk " + pos + " in dimension " + dimension + " for " + args[0]));
	}
}
