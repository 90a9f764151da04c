// Stand-in for the host (Minecraft 1.12.2 / Forge): the furnace's tile entity, which ticks. Not part of the mod.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ITickable;

public class TileEntityFurnace extends TileEntity implements ITickable {
	private int burnTime;

	/** update: the fuel burns down; nothing is smelted */
	@Override
	public void func_73660_a() {
		// Only burns down; the host also smelts.
		if (burnTime > 0) {
			--burnTime;
		}
	}

	@Override
	public NBTTagCompound func_189515_b(NBTTagCompound compound) {
		super.func_189515_b(compound);
		compound.func_74777_a("BurnTime", (short) burnTime);
		compound.func_74777_a("CookTime", (short) 0);
		compound.func_74777_a("CookTimeTotal", (short) 200);
		compound.func_74782_a("Items", new NBTTagList());
		return compound;
	}
}
