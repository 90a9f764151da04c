// Stand-in for the host (Minecraft 1.12.2 / Forge): a living entity, with health. Not part of the mod.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
	private final float health = 10.0F;

	public EntityLivingBase(World world) {
		super(world);
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		compound.func_74776_a("Health", health);
	}
}
