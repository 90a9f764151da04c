// Stand-in for the host (Minecraft 1.12.2 / Forge): a pig; it stands still. Not part of the mod.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityPig extends EntityLiving {
	public EntityPig(World world) {
		super(world);
	}
}
