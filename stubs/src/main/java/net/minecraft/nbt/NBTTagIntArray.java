// Stand-in for the host (Minecraft 1.12.2 / Forge): the int array NBT tag (id 11). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagIntArray extends NBTBase {
	private int[] data;

	public NBTTagIntArray(int[] data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeInt(data.length);
		for (int value : data) {
			output.writeInt(value);
		}
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = new int[input.readInt()];
		for (int i = 0; i < data.length; ++i) {
			data[i] = input.readInt();
		}
	}

	@Override
	public byte func_74732_a() {
		return 11;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[I;");
		for (int i = 0; i < data.length; ++i) {
			sb.append(i > 0 ? "," : "").append(data[i]);
		}
		return sb.append(']').toString();
	}
}
