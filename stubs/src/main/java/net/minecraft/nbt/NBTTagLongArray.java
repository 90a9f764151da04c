// Stand-in for the host (Minecraft 1.12.2 / Forge): the long array NBT tag (id 12). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLongArray extends NBTBase {
	private long[] data;

	public NBTTagLongArray(long[] data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeInt(data.length);
		for (long value : data) {
			output.writeLong(value);
		}
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = new long[input.readInt()];
		for (int i = 0; i < data.length; ++i) {
			data[i] = input.readLong();
		}
	}

	@Override
	public byte func_74732_a() {
		return 12;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[L;");
		for (int i = 0; i < data.length; ++i) {
			sb.append(i > 0 ? "," : "").append(data[i]).append('L');
		}
		return sb.append(']').toString();
	}
}
