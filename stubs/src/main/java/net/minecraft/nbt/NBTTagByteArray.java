// Stand-in for the host (Minecraft 1.12.2 / Forge): the byte array NBT tag (id 7). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByteArray extends NBTBase {
	private byte[] data;

	public NBTTagByteArray(byte[] data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeInt(data.length);
		output.write(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = new byte[input.readInt()];
		input.readFully(data);
	}

	@Override
	public byte func_74732_a() {
		return 7;
	}

	public byte[] func_150292_c() {
		return data;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[B;");
		for (int i = 0; i < data.length; ++i) {
			sb.append(i > 0 ? "," : "").append(data[i]).append('B');
		}
		return sb.append(']').toString();
	}
}
