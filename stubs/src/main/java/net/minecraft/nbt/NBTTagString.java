// Stand-in for the host (Minecraft 1.12.2 / Forge): the string NBT tag (id 8, modified UTF-8). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
	private String data;

	public NBTTagString(String data) {
		// Null is accepted; Minecraft throws NullPointerException for it.
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeUTF(data);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		data = input.readUTF();
	}

	@Override
	public byte func_74732_a() {
		return 8;
	}

	@Override
	public String func_150285_a_() {
		return data;
	}

	@Override
	public String toString() {
		return func_193588_a(data);
	}

	public static String func_193588_a(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
