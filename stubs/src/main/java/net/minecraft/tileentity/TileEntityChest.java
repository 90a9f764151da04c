// Stand-in for the host (Minecraft 1.12.2 / Forge): the chest's tile entity (does not tick). Not part of the mod.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class TileEntityChest extends TileEntity {
	@Override
	public NBTTagCompound func_189515_b(NBTTagCompound compound) {
		super.func_189515_b(compound);
		// Always empty, unlike the host's.
		compound.func_74782_a("Items", new NBTTagList());
		return compound;
	}
}
