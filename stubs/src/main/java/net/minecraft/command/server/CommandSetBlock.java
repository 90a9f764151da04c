// Stand-in for the host (Minecraft 1.12.2 / Forge): the console's setblock command, loading the chunk if needed. Not part of the mod.
package net.minecraft.command.server;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

public class CommandSetBlock extends CommandBase
{
	@Override
	public String func_71517_b()
	{
		return "setblock";
	}

	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "/setblock <x> <y> <z> <block> [dim]";
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
	{
		if (args.length < 4 || args.length > 5)
			throw new WrongUsageException(func_71518_a(sender));
		// The fifth argument is a dimension here; Minecraft's setblock reads it as a block data
		// value and always acts in the sender's world.
		int dimension = args.length > 4 ? func_175755_a(args[4]) : 0;
		World world = DimensionManager.getWorld(dimension);
		if (world == null)
			throw new CommandException("No dimension %d", dimension);
		BlockPos pos = new BlockPos(func_175755_a(args[0]), func_175755_a(args[1]), func_175755_a(args[2]));
		Block block = Block.func_149684_b(args[3]);
		if (block == null)
			throw new CommandException("There is no such block with name %s", args[3]);
		if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256)
			throw new CommandException("Cannot place block outside of the world");
		if (!world.func_175656_a(pos, block.func_176223_P()))
			throw new CommandException("The block couldn't be placed");
		sender.func_145747_a(new TextComponentString("Block placed"));
	}
}
