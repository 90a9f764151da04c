// Stand-in for the host (Minecraft 1.12.2 / Forge): an item lying in the world; it despawns after 6000 ticks. Not part of the mod.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityItem extends Entity {
	private int age;

	public EntityItem(World world) {
		super(world);
	}

	@Override
	public void func_70071_h_() {
		if (++age >= 6000) {
			func_70106_y();
		}
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		compound.func_74777_a("Age", (short) age);
	}
}
