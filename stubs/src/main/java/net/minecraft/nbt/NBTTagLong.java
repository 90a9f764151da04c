// Stand-in for the host (Minecraft 1.12.2 / Forge): the long NBT tag (id 4). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTPrimitive {
	private long data;

	public NBTTagLong(long data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeLong(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readLong();
	}

	@Override
	public byte func_74732_a() {
		return 4;
	}

	@Override
	public String toString() {
		return data + "L";
	}

	@Override
	Number number() {
		return data;
	}
}
