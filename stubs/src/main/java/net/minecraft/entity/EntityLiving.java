// Stand-in for the host (Minecraft 1.12.2 / Forge): a living entity that is not a player (a mob). Not part of the mod.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
	public EntityLiving(World world) {
		super(world);
	}
}
