// Stand-in for the host (Minecraft 1.12.2 / Forge): the worlds by dimension id. Not part of the mod.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.WorldServer;

public class DimensionManager
{
	private static final Map<Integer, WorldServer> worlds = new ConcurrentHashMap<>();

	public static void setWorld(int id, WorldServer world)
	{
		if (world == null)
			worlds.remove(id);
		else
			worlds.put(id, world);
	}

	public static WorldServer getWorld(int id)
	{
		return worlds.get(id);
	}
}
