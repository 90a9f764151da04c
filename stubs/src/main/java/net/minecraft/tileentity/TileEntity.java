// Stand-in for the host (Minecraft 1.12.2 / Forge): a block's extra data (a tile entity), with the registry of tile entity classes by id. Not part of the mod.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;

public abstract class TileEntity {
	private static final RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>> field_190562_f = new RegistryNamespaced<>();

	static {
		// Registers only chest and furnace, where Minecraft registers every vanilla tile entity,
		// so any other class gets a null key here and writeToNBT throws.
		func_190560_a("chest", TileEntityChest.class);
		func_190560_a("furnace", TileEntityFurnace.class);
	}

	protected World field_145850_b;
	protected BlockPos field_174879_c = BlockPos.field_177992_a;
	protected boolean field_145846_f;

	/** register */
	private static void func_190560_a(String id, Class<? extends TileEntity> clazz) {
		field_190562_f.func_177775_a(field_190562_f.func_148742_b().size(), new ResourceLocation(id), clazz);
	}

	/** getKey */
	public static ResourceLocation func_190559_a(Class<? extends TileEntity> clazz) {
		return field_190562_f.func_177774_c(clazz);
	}

	/** getWorld */
	public World func_145831_w() {
		return field_145850_b;
	}

	/** setWorld */
	public void func_145834_a(World world) {
		this.field_145850_b = world;
	}

	/** getPos */
	public BlockPos func_174877_v() {
		return field_174879_c;
	}

	/** setPos */
	public void func_174878_a(BlockPos pos) {
		this.field_174879_c = pos;
	}

	/** writeToNBT: id and position, then what the subclass adds */
	public NBTTagCompound func_189515_b(NBTTagCompound compound) {
		ResourceLocation id = func_190559_a(getClass());
		if (id == null) {
			throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
		}
		compound.func_74778_a("id", id.toString());
		compound.func_74768_a("x", field_174879_c.func_177958_n());
		compound.func_74768_a("y", field_174879_c.func_177956_o());
		compound.func_74768_a("z", field_174879_c.func_177952_p());
		return compound;
	}

	/** isInvalid */
	public boolean func_145837_r() {
		return field_145846_f;
	}

	/** invalidate */
	public void func_145843_s() {
		this.field_145846_f = true;
	}

	/** validate */
	public void func_145829_t() {
		this.field_145846_f = false;
	}

	/** getDistanceSq, from the block's centre */
	public double func_145835_a(double x, double y, double z) {
		double dx = field_174879_c.func_177958_n() + 0.5D - x;
		double dy = field_174879_c.func_177956_o() + 0.5D - y;
		double dz = field_174879_c.func_177952_p() + 0.5D - z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** getMaxRenderDistanceSquared */
	public double func_145833_n() {
		return 4096.0D;
	}

	/**
	 * Gives the one block's box, where Forge picks a box by block type and falls back to an
	 * infinite one.
	 */
	public AxisAlignedBB getRenderBoundingBox() {
		return new AxisAlignedBB(field_174879_c);
	}
}
