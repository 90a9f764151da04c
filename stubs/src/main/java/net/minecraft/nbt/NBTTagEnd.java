// Stand-in for the host (Minecraft 1.12.2 / Forge): the end marker of a compound (id 0). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;

public class NBTTagEnd extends NBTBase {
	@Override
	void write(DataOutput output) {
	}

	@Override
	void read(DataInput input, int depth) {
	}

	@Override
	public byte func_74732_a() {
		return 0;
	}

	@Override
	public String toString() {
		return "END";
	}
}
