// Stand-in for the host (Minecraft 1.12.2 / Forge): a numeric NBT tag. Not part of the mod.
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
	abstract Number number();

	public int func_150287_d() {
		// Truncates toward zero, so -1.5 gives -1; Minecraft floors float and double tags, giving
		// -2.
		return number().intValue();
	}

	public short func_150289_e() {
		return number().shortValue();
	}

	public byte func_150290_f() {
		return number().byteValue();
	}

	public double func_150286_g() {
		return number().doubleValue();
	}

	public float func_150288_h() {
		return number().floatValue();
	}
}
