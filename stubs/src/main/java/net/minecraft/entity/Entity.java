// Stand-in for the host (Minecraft 1.12.2 / Forge): an entity: id, world, dimension, position and the chunk it is filed under. Not part of the mod.
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
	private static int field_70152_a;

	private int field_145783_c;
	public World field_70170_p;
	public int field_71093_bK;
	public double field_70165_t;
	public double field_70163_u;
	public double field_70161_v;
	public double field_70142_S;
	public double field_70137_T;
	public double field_70136_U;
	public float field_70177_z;
	public float field_70125_A;
	public boolean field_70128_L;
	public int field_70173_aa;
	public boolean field_70175_ag;
	public int field_70176_ah;
	public int field_70162_ai;
	public int field_70164_aj;

	public Entity(World world) {
		this.field_145783_c = field_70152_a++;
		this.field_70170_p = world;
		if (world != null) {
			this.field_71093_bK = world.field_73011_w.getDimension();
		}
	}

	/** getEntityId */
	public int func_145782_y() {
		return field_145783_c;
	}

	/** setEntityId */
	public void func_145769_d(int id) {
		this.field_145783_c = id;
	}

	/** setDead */
	public void func_70106_y() {
		this.field_70128_L = true;
	}

	/** onUpdate, once per tick while the entity is loaded */
	public void func_70071_h_() {
	}

	/** setPosition */
	public void func_70107_b(double x, double y, double z) {
		this.field_70165_t = x;
		this.field_70163_u = y;
		this.field_70161_v = z;
	}

	/** setLocationAndAngles */
	public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
		func_70107_b(x, y, z);
		this.field_70142_S = x;
		this.field_70137_T = y;
		this.field_70136_U = z;
		this.field_70177_z = yaw;
		this.field_70125_A = pitch;
	}

	/** getEyeHeight */
	public float func_70047_e() {
		// This is a fixed value here, where Minecraft's Entity returns 0.85 times the entity's
		// height.
		return 0.85F;
	}

	/** writeToNBT */
	public NBTTagCompound func_189511_e(NBTTagCompound compound) {
		// Only position, rotation and dimension are written before the subclass part, where
		// Minecraft's Entity also stores motion, UUID, fall distance and other fields.
		NBTTagList pos = new NBTTagList();
		pos.func_74742_a(new NBTTagDouble(field_70165_t));
		pos.func_74742_a(new NBTTagDouble(field_70163_u));
		pos.func_74742_a(new NBTTagDouble(field_70161_v));
		compound.func_74782_a("Pos", pos);
		NBTTagList rotation = new NBTTagList();
		rotation.func_74742_a(new NBTTagFloat(field_70177_z));
		rotation.func_74742_a(new NBTTagFloat(field_70125_A));
		compound.func_74782_a("Rotation", rotation);
		compound.func_74768_a("Dimension", field_71093_bK);
		func_70014_b(compound);
		return compound;
	}

	/** writeEntityToNBT: what the subclass adds */
	protected void func_70014_b(NBTTagCompound compound) {
	}

	/** getName */
	@Override
	public String func_70005_c_() {
		// This gives the bare registry path, e.g. pig, where Minecraft's Entity returns the custom
		// name if one is set and otherwise the translated entity name.
		ResourceLocation id = EntityList.func_191301_a(this);
		return id == null ? "generic" : id.func_110623_a();
	}

	/** canUseCommand */
	@Override
	public boolean func_70003_b(int permLevel, String commandName) {
		return false;
	}

	/** getEntityWorld */
	@Override
	public World func_130014_f_() {
		return field_70170_p;
	}

	/** getCommandSenderEntity */
	@Override
	public Entity func_174793_f() {
		return this;
	}

	/** getServer */
	@Override
	public MinecraftServer func_184102_h() {
		return field_70170_p.func_73046_m();
	}

	/** getPosition */
	public BlockPos func_180425_c() {
		return new BlockPos(field_70165_t, field_70163_u + 0.5D, field_70161_v);
	}

	@Override
	public String toString() {
		return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), func_70005_c_(), field_145783_c, field_70170_p == null ? "~NULL~" : "dim " + field_71093_bK, field_70165_t, field_70163_u, field_70161_v);
	}
}
