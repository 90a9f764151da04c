// Stand-in for the host (Minecraft 1.12.2 / Forge): a world: its dimension, chunks, blocks, loaded entities and tile entities. Not part of the mod.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World {
	/** isRemote: true for a client's world */
	public final boolean field_72995_K;
	public final WorldProvider field_73011_w;
	public final Random field_73012_v = new Random();
	/** loadedEntityList */
	public final List<Entity> field_72996_f = new ArrayList<>();
	/** loadedTileEntityList */
	public final List<TileEntity> field_147482_g = new ArrayList<>();
	/** tickableTileEntities */
	public final List<TileEntity> field_175730_i = new ArrayList<>();
	/** chunkProvider, set by the subclass */
	protected IChunkProvider field_73020_y;

	protected World(WorldProvider provider, boolean client) {
		this.field_73011_w = provider;
		this.field_72995_K = client;
	}

	/** getChunkProvider */
	public IChunkProvider func_72863_F() {
		return field_73020_y;
	}

	/** getMinecraftServer */
	public MinecraftServer func_73046_m() {
		return null;
	}

	/** getChunkFromChunkCoords: loads the chunk if needed */
	public Chunk func_72964_e(int chunkX, int chunkZ) {
		return field_73020_y.func_186025_d(chunkX, chunkZ);
	}

	/** getChunkFromBlockCoords */
	public Chunk func_175726_f(BlockPos pos) {
		return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
	}

	/** getBlockState */
	public IBlockState func_180495_p(BlockPos pos) {
		if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) {
			return Blocks.field_150350_a.func_176223_P();
		}
		return func_175726_f(pos).func_177435_g(pos);
	}

	/** setBlockState */
	public boolean func_175656_a(BlockPos pos, IBlockState state) {
		if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) {
			return false;
		}
		return func_175726_f(pos).func_177436_a(pos, state) != null;
	}

	/** setTileEntity: files it in its chunk and in the loaded lists */
	public void func_175690_a(BlockPos pos, TileEntity tileEntity) {
		func_175713_t(pos);
		tileEntity.func_145834_a(this);
		func_175726_f(pos).func_177426_a(pos, tileEntity);
		func_175700_a(tileEntity);
	}

	/** addTileEntity */
	public boolean func_175700_a(TileEntity tileEntity) {
		field_147482_g.add(tileEntity);
		if (tileEntity instanceof ITickable) {
			field_175730_i.add(tileEntity);
		}
		return true;
	}

	/** removeTileEntity */
	public void func_175713_t(BlockPos pos) {
		TileEntity tileEntity = func_175726_f(pos).func_177434_r().remove(pos);
		if (tileEntity != null) {
			tileEntity.func_145843_s();
			field_147482_g.remove(tileEntity);
			field_175730_i.remove(tileEntity);
		}
	}

	/** spawnEntity */
	public boolean func_72838_d(Entity entity) {
		entity.field_70170_p = this;
		entity.field_71093_bK = field_73011_w.getDimension();
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
			return false;
		}
		func_72964_e((int) Math.floor(entity.field_70165_t) >> 4, (int) Math.floor(entity.field_70161_v) >> 4).func_76612_a(entity);
		field_72996_f.add(entity);
		return true;
	}

	/** removeEntity: the entity leaves at the next updateEntities */
	public void func_72900_e(Entity entity) {
		entity.func_70106_y();
	}

	/** onEntityRemoved */
	public void func_72847_b(Entity entity) {
		if (entity.field_70175_ag) {
			func_72964_e(entity.field_70176_ah, entity.field_70164_aj).func_76622_b(entity);
		}
	}

	/** getEntityByID */
	public Entity func_73045_a(int id) {
		for (Entity entity : field_72996_f) {
			if (entity.func_145782_y() == id) {
				return entity;
			}
		}
		return null;
	}

	/** tick: no time or weather in the stand-in */
	public void func_72835_b() {
	}

	/**
	 * updateEntities: ticks each loaded entity (updateEntity) and each ticking tile entity (update),
	 * and drops the dead and the invalid. Three guarded sections, as the host's has.
	 */
	public void func_72939_s() {
		for (int i = 0; i < field_72996_f.size(); ++i) {
			Entity entity = field_72996_f.get(i);
			// Ticks dead entities too; the host skips them.
			try {
				this.func_72870_g(entity);
			} catch (Throwable throwable) {
				throw new RuntimeException("Ticking entity", throwable);
			}
			if (entity.field_70128_L) {
				field_72996_f.remove(i--);
				try {
					this.func_72847_b(entity);
				} catch (Throwable throwable) {
					throw new RuntimeException("Removing entity", throwable);
				}
			}
		}

		for (int i = 0; i < field_175730_i.size(); ++i) {
			TileEntity tileEntity = field_175730_i.get(i);
			if (!tileEntity.func_145837_r()) {
				try {
					((ITickable) tileEntity).func_73660_a();
				} catch (Throwable throwable) {
					throw new RuntimeException("Ticking block entity", throwable);
				}
			}
			if (tileEntity.func_145837_r()) {
				field_175730_i.remove(i--);
				field_147482_g.remove(tileEntity);
			}
		}
	}

	/** updateEntity: one tick of the entity, then it is refiled if it changed chunks */
	public void func_72870_g(Entity entity) {
		entity.field_70142_S = entity.field_70165_t;
		entity.field_70137_T = entity.field_70163_u;
		entity.field_70136_U = entity.field_70161_v;
		++entity.field_70173_aa;
		entity.func_70071_h_();
		int chunkX = (int) Math.floor(entity.field_70165_t) >> 4;
		int chunkY = Math.max(0, Math.min(15, (int) Math.floor(entity.field_70163_u) >> 4));
		int chunkZ = (int) Math.floor(entity.field_70161_v) >> 4;
		if (!entity.field_70128_L && entity.field_70175_ag && (chunkX != entity.field_70176_ah || chunkY != entity.field_70162_ai || chunkZ != entity.field_70164_aj)) {
			func_72964_e(entity.field_70176_ah, entity.field_70164_aj).func_76622_b(entity);
			func_72964_e(chunkX, chunkZ).func_76612_a(entity);
		}
	}

	/** rayTraceBlocks: the first non-air block on the line, sampled every 1/20 block */
	public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
		double dx = end.field_72450_a - start.field_72450_a;
		double dy = end.field_72448_b - start.field_72448_b;
		double dz = end.field_72449_c - start.field_72449_c;
		int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 20.0D);
		for (int step = 0; step <= steps; ++step) {
			double t = steps == 0 ? 0.0D : (double) step / steps;
			Vec3d point = start.func_72441_c(dx * t, dy * t, dz * t);
			BlockPos pos = new BlockPos(point.field_72450_a, point.field_72448_b, point.field_72449_c);
			if (func_180495_p(pos).func_177230_c() != Blocks.field_150350_a) {
				return new RayTraceResult(RayTraceResult.Type.BLOCK, point, pos);
			}
		}
		return null;
	}
}
