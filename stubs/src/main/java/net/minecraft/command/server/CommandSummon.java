// Stand-in for the host (Minecraft 1.12.2 / Forge): the console's summon command, spawning an entity and naming its id. Not part of the mod.
package net.minecraft.command.server;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

public class CommandSummon extends CommandBase
{
	@Override
	public String func_71517_b()
	{
		return "summon";
	}

	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "/summon <entity> <x> <y> <z> [dim]";
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
	{
		if (args.length < 4 || args.length > 5)
			throw new WrongUsageException(func_71518_a(sender));
		// Coordinates must be plain numbers here, and a fifth argument picks the dimension, unlike
		// Minecraft's summon, which takes ~ relative coordinates and optional NBT data.
		int dimension = args.length > 4 ? func_175755_a(args[4]) : 0;
		World world = DimensionManager.getWorld(dimension);
		if (world == null)
			throw new CommandException("No dimension %d", dimension);
		Entity entity = EntityList.func_188429_b(new ResourceLocation(args[0]), world);
		if (entity == null)
			throw new CommandException("Unknown entity %s", args[0]);
		entity.func_70012_b(parseCoordinate(args[1]), parseCoordinate(args[2]), parseCoordinate(args[3]), 0.0F, 0.0F);
		if (!world.func_72838_d(entity))
			throw new CommandException("Unable to summon object");
		sender.func_145747_a(new TextComponentString("Summoned " + args[0] + " with id " + entity.func_145782_y()));
	}

	private static double parseCoordinate(String input)
	{
		try
		{
			return Double.parseDouble(input);
		}
		catch (NumberFormatException e)
		{
			throw new CommandException("'%s' is not a valid number", input);
		}
	}
}
