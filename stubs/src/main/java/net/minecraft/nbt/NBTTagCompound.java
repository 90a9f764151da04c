// Stand-in for the host (Minecraft 1.12.2 / Forge): the compound NBT tag (id 10), named tags ended by a 0 byte. Not part of the mod.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NBTTagCompound extends NBTBase {
	private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	private Map<String, NBTBase> tagMap = new HashMap<>();

	@Override
	void write(DataOutput output) throws IOException {
		for (Map.Entry<String, NBTBase> entry : tagMap.entrySet()) {
			output.writeByte(entry.getValue().func_74732_a());
			output.writeUTF(entry.getKey());
			entry.getValue().write(output);
		}
		output.writeByte(0);
	}

	@Override
	void read(DataInput input, int depth) throws IOException {
		if (depth > 512) {
			throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
		}
		tagMap.clear();
		byte id;
		while ((id = input.readByte()) != 0) {
			String key = input.readUTF();
			NBTBase tag = NBTBase.func_150284_a(id);
			if (tag == null) {
				throw new IOException("Invalid tag id " + id);
			}
			tag.read(input, depth + 1);
			tagMap.put(key, tag);
		}
	}

	@Override
	public byte func_74732_a() {
		return 10;
	}

	public void func_74782_a(String key, NBTBase value) {
		tagMap.put(key, value);
	}

	public void func_74774_a(String key, byte value) {
		tagMap.put(key, new NBTTagByte(value));
	}

	public void func_74777_a(String key, short value) {
		tagMap.put(key, new NBTTagShort(value));
	}

	public void func_74768_a(String key, int value) {
		tagMap.put(key, new NBTTagInt(value));
	}

	public void func_74776_a(String key, float value) {
		tagMap.put(key, new NBTTagFloat(value));
	}

	public void func_74778_a(String key, String value) {
		tagMap.put(key, new NBTTagString(value));
	}

	public void func_74773_a(String key, byte[] value) {
		tagMap.put(key, new NBTTagByteArray(value));
	}

	public NBTBase func_74781_a(String key) {
		return tagMap.get(key);
	}

	public byte func_150299_b(String key) {
		NBTBase tag = tagMap.get(key);
		return tag == null ? 0 : tag.func_74732_a();
	}

	/**
	 * Type 99 stands for any numeric tag.
	 */
	public boolean func_150297_b(String key, int type) {
		int id = func_150299_b(key);
		return id == type || (type == 99 && id >= 1 && id <= 6);
	}

	private NBTPrimitive numeric(String key) {
		return func_150297_b(key, 99) ? (NBTPrimitive) tagMap.get(key) : null;
	}

	public byte func_74771_c(String key) {
		NBTPrimitive tag = numeric(key);
		return tag == null ? 0 : tag.func_150290_f();
	}

	public short func_74765_d(String key) {
		NBTPrimitive tag = numeric(key);
		return tag == null ? 0 : tag.func_150289_e();
	}

	public int func_74762_e(String key) {
		NBTPrimitive tag = numeric(key);
		return tag == null ? 0 : tag.func_150287_d();
	}

	public float func_74760_g(String key) {
		NBTPrimitive tag = numeric(key);
		return tag == null ? 0.0F : tag.func_150288_h();
	}

	public String func_74779_i(String key) {
		return func_150297_b(key, 8) ? tagMap.get(key).func_150285_a_() : "";
	}

	public byte[] func_74770_j(String key) {
		return func_150297_b(key, 7) ? ((NBTTagByteArray) tagMap.get(key)).func_150292_c() : new byte[0];
	}

	public NBTTagCompound func_74775_l(String key) {
		return func_150297_b(key, 10) ? (NBTTagCompound) tagMap.get(key) : new NBTTagCompound();
	}

	public NBTTagList func_150295_c(String key, int type) {
		if (func_150297_b(key, 9)) {
			NBTTagList list = (NBTTagList) tagMap.get(key);
			if (list.func_74745_c() == 0 || list.func_150303_d() == type) {
				return list;
			}
		}
		return new NBTTagList();
	}

	public void func_82580_o(String key) {
		tagMap.remove(key);
	}

	@Override
	public String toString() {
		List<String> keys = new ArrayList<>(tagMap.keySet());
		// Keys are always sorted here, while Minecraft's compound sorts them only when debug
		// logging is on and otherwise follows the map's order.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder("{");
		for (String key : keys) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(SIMPLE_KEY.matcher(key).matches() ? key : NBTTagString.func_193588_a(key)).append(':').append(tagMap.get(key));
		}
		return sb.append('}').toString();
	}
}
