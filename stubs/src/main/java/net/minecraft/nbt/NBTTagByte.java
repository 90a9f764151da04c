// Stand-in for the host (Minecraft 1.12.2 / Forge): the byte NBT tag (id 1). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByte extends NBTPrimitive {
	private byte data;

	public NBTTagByte(byte data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeByte(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readByte();
	}

	@Override
	public byte func_74732_a() {
		return 1;
	}

	@Override
	public String toString() {
		return data + "b";
	}

	@Override
	Number number() {
		return data;
	}
}
