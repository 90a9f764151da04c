// Stand-in for the host (Minecraft 1.12.2 / Forge): a server world's loaded chunks; a missing chunk is made as flat land. Not part of the mod.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {
	/** id2ChunkMap */
	public final Long2ObjectMap<Chunk> field_73244_f = new Long2ObjectOpenHashMap<>(8192);
	/** world */
	public final WorldServer field_73251_h;

	public ChunkProviderServer(WorldServer world) {
		this.field_73251_h = world;
	}

	/** getLoadedChunks */
	public Collection<Chunk> func_189548_a() {
		return field_73244_f.values();
	}

	/** getLoadedChunkCount */
	public int func_73152_e() {
		return field_73244_f.size();
	}

	@Override
	public Chunk func_186026_b(int x, int z) {
		return field_73244_f.get(ChunkPos.func_77272_a(x, z));
	}

	@Override
	public Chunk func_186025_d(int x, int z) {
		Chunk chunk = func_186026_b(x, z);
		if (chunk == null) {
			chunk = generate(x, z);
			field_73244_f.put(ChunkPos.func_77272_a(x, z), chunk);
			chunk.func_76631_c();
		}
		return chunk;
	}

	/** bedrock, two layers of stone, dirt and grass on top */
	private Chunk generate(int x, int z) {
		Chunk chunk = new Chunk(field_73251_h, x, z);
		IBlockState[] layers = {Blocks.field_150357_h.func_176223_P(), Blocks.field_150348_b.func_176223_P(), Blocks.field_150348_b.func_176223_P(), Blocks.field_150346_d.func_176223_P(), Blocks.field_150349_c.func_176223_P()};
		for (int y = 0; y < layers.length; ++y) {
			for (int i = 0; i < 256; ++i) {
				chunk.func_177436_a(new BlockPos(x << 4 | i & 15, y, z << 4 | i >> 4), layers[y]);
			}
		}
		// Flagged as populated and lit at once; the host sets these only after its decoration and
		// light passes run.
		chunk.setTerrainPopulated(true);
		chunk.setLightPopulated(true);
		return chunk;
	}

	/** tick: the stand-in never unloads chunks */
	@Override
	public boolean func_73156_b() {
		return false;
	}

	@Override
	public String func_73148_d() {
		return "ServerChunkCache: " + field_73244_f.size() + " Drop: 0";
	}
}
