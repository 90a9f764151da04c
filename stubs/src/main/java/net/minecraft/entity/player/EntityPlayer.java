// Stand-in for the host (Minecraft 1.12.2 / Forge): a player. Not part of the mod.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {
	private final String name;

	public EntityPlayer(World world, String name) {
		super(world);
		this.name = name;
	}

	@Override
	public String func_70005_c_() {
		return name;
	}

	@Override
	public float func_70047_e() {
		return getDefaultEyeHeight();
	}

	public float getDefaultEyeHeight() {
		return 1.62F;
	}
}
