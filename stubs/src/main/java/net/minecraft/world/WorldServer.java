// Stand-in for the host (Minecraft 1.12.2 / Forge): a server's world of one dimension. Not part of the mod.
package net.minecraft.world;

import java.io.File;
import java.util.Iterator;

import net.minecraft.block.state.IBlockState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class WorldServer extends World {
	private final MinecraftServer server;
	private final File saveFolder;

	/**
	 * Registers the world for its dimension, posts WorldEvent.Load and loads the 3x3 chunks around
	 * the origin.
	 */
	public WorldServer(MinecraftServer server, int dimension, File saveFolder) {
		super(new WorldProvider(DimensionType.func_186069_a(dimension)), false);
		this.server = server;
		this.saveFolder = saveFolder;
		this.field_73020_y = new ChunkProviderServer(this);
		DimensionManager.setWorld(dimension, this);
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(this));
		for (int x = -1; x <= 1; ++x) {
			for (int z = -1; z <= 1; ++z) {
				func_72863_F().func_186025_d(x, z);
			}
		}
	}

	@Override
	public ChunkProviderServer func_72863_F() {
		return (ChunkProviderServer) field_73020_y;
	}

	@Override
	public MinecraftServer func_73046_m() {
		return server;
	}

	public File getChunkSaveLocation() {
		return saveFolder;
	}

	/** tick: the chunks' block ticks come first */
	@Override
	public void func_72835_b() {
		this.func_147456_g();
		super.func_72835_b();
		func_72863_F().func_73156_b();
	}

	@Override
	public void func_72939_s() {
		super.func_72939_s();
	}

	/**
	 * updateBlocks: two passes over the loaded chunks, the first marks each chunk ticked, the second
	 * gives one random block of each section its random tick.
	 */
	protected void func_147456_g() {
		for (Iterator<Chunk> iterator = func_72863_F().func_189548_a().iterator(); iterator.hasNext();) {
			Chunk chunk = iterator.next();
			chunk.func_150804_b(false);
		}

		for (Iterator<Chunk> iterator = func_72863_F().func_189548_a().iterator(); iterator.hasNext();) {
			Chunk chunk = iterator.next();
			for (ExtendedBlockStorage storage : chunk.func_76587_i()) {
				if (storage != null && !storage.func_76663_a()) {
					// One block per section, whatever it is; the host ticks randomTickSpeed
					// blocks, default 3, and only those that tick randomly.
					int index = field_73012_v.nextInt(4096);
					IBlockState state = storage.func_177485_a(index & 15, index >> 8, index >> 4 & 15);
					BlockPos pos = new BlockPos(chunk.field_76635_g << 4 | index & 15, storage.func_76662_d() + (index >> 8), chunk.field_76647_h << 4 | index >> 4 & 15);
					state.func_177230_c().func_180650_b(this, pos, state, field_73012_v);
				}
			}
		}
	}
}
