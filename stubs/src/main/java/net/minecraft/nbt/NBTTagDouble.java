// Stand-in for the host (Minecraft 1.12.2 / Forge): the double NBT tag (id 6). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTPrimitive {
	private double data;

	public NBTTagDouble(double data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeDouble(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readDouble();
	}

	@Override
	public byte func_74732_a() {
		return 6;
	}

	@Override
	public String toString() {
		return data + "d";
	}

	@Override
	Number number() {
		return data;
	}
}
