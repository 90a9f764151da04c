// Stand-in for the host (Minecraft 1.12.2 / Forge): a block type, with the registry of all blocks by id and name. Not part of the mod.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;

public class Block {
	public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>();

	protected final BlockStateContainer field_176227_L = new BlockStateContainer(this);

	static {
		// Unlike vanilla, where Bootstrap calls registerBlocks, this stub registers from its
		// static initializer, and only eight blocks.
		func_149671_p();
	}

	/** registerBlocks: the few blocks the stand-in knows, under their vanilla ids */
	public static void func_149671_p() {
		register(0, "air", new Block());
		register(1, "stone", new Block());
		register(2, "grass", new Block());
		register(3, "dirt", new Block());
		register(4, "cobblestone", new Block());
		register(7, "bedrock", new Block());
		register(54, "chest", new BlockChest());
		register(61, "furnace", new BlockFurnace());
	}

	private static void register(int id, String name, Block block) {
		field_149771_c.func_177775_a(id, new ResourceLocation(name), block);
	}

	/** getIdFromBlock */
	public static int func_149682_b(Block block) {
		return field_149771_c.func_148757_b(block);
	}

	/** getBlockById */
	public static Block func_149729_e(int id) {
		return field_149771_c.func_148754_a(id);
	}

	/** getBlockFromName */
	public static Block func_149684_b(String name) {
		return field_149771_c.func_82594_a(new ResourceLocation(name));
	}

	public final ResourceLocation getRegistryName() {
		return field_149771_c.func_177774_c(this);
	}

	/** getDefaultState */
	public final IBlockState func_176223_P() {
		return field_176227_L.func_177621_b();
	}

	/** getStateFromMeta */
	public IBlockState func_176203_a(int meta) {
		return field_176227_L.byMeta(meta);
	}

	/** getMetaFromState */
	public int func_176201_c(IBlockState state) {
		return ((BlockStateContainer.StateImplementation) state).getMeta();
	}

	public boolean hasTileEntity(IBlockState state) {
		return false;
	}

	public TileEntity createTileEntity(World world, IBlockState state) {
		return null;
	}

	/** updateTick, the random tick; nothing happens for the stand-in's blocks */
	public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
	}

	@Override
	public String toString() {
		return "Block{" + getRegistryName() + "}";
	}
}
