// Stand-in for the host (Minecraft 1.12.2 / Forge): the registered blocks by name. Not part of the mod.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockFurnace;

public class Blocks {
	public static final Block field_150350_a = Block.func_149684_b("air");
	public static final Block field_150348_b = Block.func_149684_b("stone");
	public static final Block field_150349_c = Block.func_149684_b("grass");
	public static final Block field_150346_d = Block.func_149684_b("dirt");
	public static final Block field_150347_e = Block.func_149684_b("cobblestone");
	public static final Block field_150357_h = Block.func_149684_b("bedrock");
	public static final BlockChest field_150486_ae = (BlockChest) Block.func_149684_b("chest");
	public static final BlockFurnace field_150460_al = (BlockFurnace) Block.func_149684_b("furnace");
}
