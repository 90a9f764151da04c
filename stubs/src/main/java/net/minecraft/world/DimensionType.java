// Stand-in for the host (Minecraft 1.12.2 / Forge): the three vanilla dimension types. Not part of the mod.
package net.minecraft.world;

public enum DimensionType {
	OVERWORLD(0, "overworld"),
	NETHER(-1, "the_nether"),
	THE_END(1, "the_end");

	private final int id;
	private final String name;

	DimensionType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/** getId */
	public int func_186068_a() {
		return id;
	}

	/** getName */
	public String func_186065_b() {
		return name;
	}

	/** getById */
	public static DimensionType func_186069_a(int id) {
		for (DimensionType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		throw new IllegalArgumentException("Invalid dimension id " + id);
	}
}
