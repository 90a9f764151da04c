// Stand-in for the host (Minecraft 1.12.2 / Forge): the list NBT tag (id 9), all elements of one tag type. Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
	private List<NBTBase> tagList = new ArrayList<>();
	private byte tagType = 0;

	@Override
	void write(DataOutput output) throws IOException {
		output.writeByte(tagList.isEmpty() ? 0 : tagType);
		output.writeInt(tagList.size());
		for (NBTBase tag : tagList) {
			tag.write(output);
		}
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		if (depth > 512) {
			throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
		}
		tagType = input.readByte();
		int count = input.readInt();
		if (tagType == 0 && count > 0) {
			throw new IOException("Missing type on ListTag");
		}
		tagList = new ArrayList<>(count);
		for (int i = 0; i < count; ++i) {
			NBTBase tag = NBTBase.func_150284_a(tagType);
			if (tag == null) {
				throw new IOException("Invalid tag id " + tagType);
			}
			tag.read(input, depth + 1);
			tagList.add(tag);
		}
	}

	@Override
	public byte func_74732_a() {
		return 9;
	}

	public void func_74742_a(NBTBase tag) {
		// End tags and tags of a mismatched type are dropped silently here, while Minecraft's list
		// logs a warning for each before dropping it.
		if (tag.func_74732_a() == 0) {
			return;
		}
		if (tagType == 0) {
			tagType = tag.func_74732_a();
		} else if (tagType != tag.func_74732_a()) {
			return;
		}
		tagList.add(tag);
	}

	public NBTBase func_179238_g(int index) {
		return index >= 0 && index < tagList.size() ? tagList.get(index) : new NBTTagEnd();
	}

	public NBTTagCompound func_150305_b(int index) {
		NBTBase tag = func_179238_g(index);
		return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
	}

	public double func_150309_d(int index) {
		NBTBase tag = func_179238_g(index);
		return tag instanceof NBTTagDouble ? ((NBTTagDouble) tag).func_150286_g() : 0.0D;
	}

	public int func_74745_c() {
		return tagList.size();
	}

	public int func_150303_d() {
		return tagType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < tagList.size(); ++i) {
			sb.append(i > 0 ? "," : "").append(tagList.get(i));
		}
		return sb.append(']').toString();
	}
}
