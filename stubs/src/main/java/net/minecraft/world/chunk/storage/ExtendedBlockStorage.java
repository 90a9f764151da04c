// Stand-in for the host (Minecraft 1.12.2 / Forge): a 16x16x16 section of a chunk, blocks held as id << 4 | metadata. Not part of the mod.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class ExtendedBlockStorage {
	private final int yBase;
	private final char[] data = new char[4096];
	private int blockRefCount;

	/**
	 * storeSkylight is ignored: unlike the host's section, no light arrays are kept.
	 */
	public ExtendedBlockStorage(int yBase, boolean storeSkylight) {
		this.yBase = yBase;
	}

	/** get */
	public IBlockState func_177485_a(int x, int y, int z) {
		int value = data[y << 8 | z << 4 | x];
		Block block = Block.func_149729_e(value >> 4);
		return block == null ? Blocks.field_150350_a.func_176223_P() : block.func_176203_a(value & 15);
	}

	/** set */
	public void func_177484_a(int x, int y, int z, IBlockState state) {
		int index = y << 8 | z << 4 | x;
		Block block = state.func_177230_c();
		if (data[index] >> 4 != 0) {
			--blockRefCount;
		}
		if (block != Blocks.field_150350_a) {
			++blockRefCount;
		}
		data[index] = (char) (Block.func_149682_b(block) << 4 | block.func_176201_c(state));
	}

	/** isEmpty */
	public boolean func_76663_a() {
		return blockRefCount == 0;
	}

	/** getYLocation */
	public int func_76662_d() {
		return yBase;
	}
}
