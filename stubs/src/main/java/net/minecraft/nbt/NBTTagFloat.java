// Stand-in for the host (Minecraft 1.12.2 / Forge): the float NBT tag (id 5). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTPrimitive {
	private float data;

	public NBTTagFloat(float data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeFloat(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readFloat();
	}

	@Override
	public byte func_74732_a() {
		return 5;
	}

	@Override
	public String toString() {
		return data + "f";
	}

	@Override
	Number number() {
		return data;
	}
}
