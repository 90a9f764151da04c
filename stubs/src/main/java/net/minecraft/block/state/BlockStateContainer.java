// Stand-in for the host (Minecraft 1.12.2 / Forge): holds the states of a block, one per metadata value. Not part of the mod.
package net.minecraft.block.state;

import net.minecraft.block.Block;

public class BlockStateContainer {
	private final IBlockState[] states = new IBlockState[16];

	public BlockStateContainer(Block block) {
		for (int meta = 0; meta < states.length; ++meta) {
			states[meta] = new StateImplementation(block, meta);
		}
	}

	public IBlockState func_177621_b() {
		return states[0];
	}

	public IBlockState byMeta(int meta) {
		// There is one state per metadata value here; Minecraft builds a block's states from its
		// properties.
		return states[meta & 15];
	}

	public static class StateImplementation implements IBlockState {
		private final Block block;
		private final int meta;

		StateImplementation(Block block, int meta) {
			this.block = block;
			this.meta = meta;
		}

		@Override
		public Block func_177230_c() {
			return block;
		}

		public int getMeta() {
			return meta;
		}

		@Override
		public String toString() {
			return block.getRegistryName() + (meta != 0 ? "[meta=" + meta + "]" : "");
		}
	}
}
