// Stand-in for the host (Minecraft 1.12.2 / Forge): a 16x256x16 column of a world: block sections, tile entities and entities. Not part of the mod.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

/**
 * Keeps block sections, tile entities and one entity list per section, with no height map or
 * lighting, unlike the host's chunk.
 */
public class Chunk {
	private final ExtendedBlockStorage[] storageArrays = new ExtendedBlockStorage[16];
	private final World world;
	private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
	private final ClassInheritanceMultiMap<Entity>[] entityLists;
	/** x */
	public final int field_76635_g;
	/** z */
	public final int field_76647_h;
	/** isGapLightingUpdated */
	private boolean field_76650_s;
	private boolean loaded;
	private boolean isTerrainPopulated;
	private boolean isLightPopulated;
	private boolean ticked;

	@SuppressWarnings("unchecked")
	public Chunk(World world, int x, int z) {
		this.world = world;
		this.field_76635_g = x;
		this.field_76647_h = z;
		this.entityLists = new ClassInheritanceMultiMap[16];
		for (int i = 0; i < entityLists.length; ++i) {
			entityLists[i] = new ClassInheritanceMultiMap<>(Entity.class);
		}
	}

	/** getWorld */
	public World func_177412_p() {
		return world;
	}

	/** getBlockStorageArray */
	public ExtendedBlockStorage[] func_76587_i() {
		return storageArrays;
	}

	/** getTileEntityMap */
	public Map<BlockPos, TileEntity> func_177434_r() {
		return tileEntities;
	}

	/** getEntityLists */
	public ClassInheritanceMultiMap<Entity>[] func_177429_s() {
		return entityLists;
	}

	/** getBlockState */
	public IBlockState func_177435_g(BlockPos pos) {
		int y = pos.func_177956_o();
		ExtendedBlockStorage storage = y >= 0 && y >> 4 < storageArrays.length ? storageArrays[y >> 4] : null;
		if (storage == null) {
			return Blocks.field_150350_a.func_176223_P();
		}
		return storage.func_177485_a(pos.func_177958_n() & 15, y & 15, pos.func_177952_p() & 15);
	}

	/**
	 * setBlockState: returns the old state, or null if nothing changed. Replacing a block drops its
	 * tile entity, and a block that has one gets a new one.
	 */
	public IBlockState func_177436_a(BlockPos pos, IBlockState state) {
		// Unlike the host's, this calls no breakBlock or onBlockAdded on the old or new block.
		IBlockState old = func_177435_g(pos);
		if (old == state) {
			return null;
		}
		int y = pos.func_177956_o();
		ExtendedBlockStorage storage = storageArrays[y >> 4];
		if (storage == null) {
			storage = storageArrays[y >> 4] = new ExtendedBlockStorage(y >> 4 << 4, true);
		}
		storage.func_177484_a(pos.func_177958_n() & 15, y & 15, pos.func_177952_p() & 15, state);
		Block oldBlock = old.func_177230_c();
		Block block = state.func_177230_c();
		if (oldBlock != block && oldBlock.hasTileEntity(old)) {
			world.func_175713_t(pos);
		}
		if (block.hasTileEntity(state) && !tileEntities.containsKey(pos)) {
			world.func_175690_a(pos, block.createTileEntity(world, state));
		}
		return old;
	}

	/** addTileEntity */
	public void func_177426_a(BlockPos pos, TileEntity tileEntity) {
		// Files the tile entity whatever block stands there, whereas the host's chunk first checks
		// that the block has a tile entity.
		tileEntity.func_145834_a(world);
		tileEntity.func_174878_a(pos);
		tileEntity.func_145829_t();
		TileEntity old = tileEntities.put(pos, tileEntity);
		if (old != null && old != tileEntity) {
			old.func_145843_s();
		}
	}

	/** addEntity: filed under the section of its height */
	public void func_76612_a(Entity entity) {
		int section = Math.max(0, Math.min(entityLists.length - 1, (int) Math.floor(entity.field_70163_u / 16.0D)));
		entity.field_70175_ag = true;
		entity.field_70176_ah = field_76635_g;
		entity.field_70162_ai = section;
		entity.field_70164_aj = field_76647_h;
		entityLists[section].add(entity);
	}

	/** removeEntity */
	public void func_76622_b(Entity entity) {
		int section = Math.max(0, Math.min(entityLists.length - 1, entity.field_70162_ai));
		entityLists[section].remove(entity);
	}

	/** onLoad */
	public void func_76631_c() {
		// The host's onLoad also adds the chunk's tile entities and entities to the world; this
		// stub only flags and posts.
		this.loaded = true;
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this));
	}

	/** onTick */
	public void func_150804_b(boolean skipRecheckGaps) {
		// skipRecheckGaps is ignored and no light is rechecked, unlike the host's onTick.
		this.ticked = true;
	}

	/** isLoaded */
	public boolean func_177410_o() {
		return loaded;
	}

	/** isTerrainPopulated */
	public boolean func_177419_t() {
		return isTerrainPopulated;
	}

	public void setTerrainPopulated(boolean populated) {
		this.isTerrainPopulated = populated;
	}

	/** isLightPopulated */
	public boolean func_177423_u() {
		return isLightPopulated;
	}

	public void setLightPopulated(boolean lit) {
		this.isLightPopulated = lit;
	}

	/** wasTicked */
	public boolean func_186035_j() {
		return ticked;
	}

	/** isPopulated */
	public boolean func_150802_k() {
		return ticked && isTerrainPopulated && isLightPopulated;
	}
}
