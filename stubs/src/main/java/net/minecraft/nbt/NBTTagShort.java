// Stand-in for the host (Minecraft 1.12.2 / Forge): the short NBT tag (id 2). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTPrimitive {
	private short data;

	public NBTTagShort(short data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeShort(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readShort();
	}

	@Override
	public byte func_74732_a() {
		return 2;
	}

	@Override
	public String toString() {
		return data + "s";
	}

	@Override
	Number number() {
		return data;
	}
}
