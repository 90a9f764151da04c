// Stand-in for the host (Minecraft 1.12.2 / Forge): the base of the NBT tags (ids 0-12, big-endian binary form). Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
	abstract void write(DataOutput output) throws IOException;

	/**
	 * This takes only a depth here, while Minecraft's read also takes an NBTSizeTracker that
	 * counts the bytes read and throws past its limit.
	 */
	abstract void read(DataInput input, int depth) throws IOException;

	public abstract byte func_74732_a();

	@Override
	public abstract String toString();

	public String func_150285_a_() {
		return toString();
	}

	protected static NBTBase func_150284_a(byte id) {
		switch (id) {
			case 0: return new NBTTagEnd();
			case 1: return new NBTTagByte((byte) 0);
			case 2: return new NBTTagShort((short) 0);
			case 3: return new NBTTagInt(0);
			case 4: return new NBTTagLong(0L);
			case 5: return new NBTTagFloat(0.0F);
			case 6: return new NBTTagDouble(0.0D);
			case 7: return new NBTTagByteArray(new byte[0]);
			case 8: return new NBTTagString("");
			case 9: return new NBTTagList();
			case 10: return new NBTTagCompound();
			case 11: return new NBTTagIntArray(new int[0]);
			case 12: return new NBTTagLongArray(new long[0]);
			default: return null;
		}
	}
}
