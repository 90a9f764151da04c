// Stand-in for the host (Minecraft 1.12.2 / Forge): posted when an entity is spawned into a world. Not part of the mod.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityJoinWorldEvent extends Event
{
	private final Entity entity;
	private final World world;

	public EntityJoinWorldEvent(Entity entity, World world)
	{
		this.entity = entity;
		this.world = world;
	}

	public Entity getEntity()
	{
		return entity;
	}

	public World getWorld()
	{
		return world;
	}
}
