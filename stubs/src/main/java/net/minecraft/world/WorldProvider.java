// Stand-in for the host (Minecraft 1.12.2 / Forge): a world's dimension: its id and type. Not part of the mod.
package net.minecraft.world;

public class WorldProvider {
	private final DimensionType dimensionType;

	public WorldProvider(DimensionType dimensionType) {
		this.dimensionType = dimensionType;
	}

	/** getDimensionType */
	public DimensionType func_186058_p() {
		return dimensionType;
	}

	public int getDimension() {
		return dimensionType.func_186068_a();
	}
}
