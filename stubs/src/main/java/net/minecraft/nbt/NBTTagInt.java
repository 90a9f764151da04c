// Stand-in for the host (Minecraft 1.12.2 / Forge): the int NBT tag (id 3). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTPrimitive {
	private int data;

	public NBTTagInt(int data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeInt(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readInt();
	}

	@Override
	public byte func_74732_a() {
		return 3;
	}

	@Override
	public String toString() {
		return data + "";
	}

	@Override
	Number number() {
		return data;
	}
}
