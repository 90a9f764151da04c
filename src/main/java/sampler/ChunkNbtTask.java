/*
 * Scans one chunk's parsed NBT for matches of the job's target class and records each match. The
 * branch that runs depends on whether the target is a tile entity, entity or block class. The
 * first two walk a list of tagged objects and resolve each id to a class. The block branch walks
 * every section's packed id and meta arrays. Each match either bumps a per-chunk counter in
 * job.chunkCounts or, when chunk tracking is off and countOnly is false, sends one line to the
 * sender. Every match also increments job.matchCount. Many instances run at once on the job's
 * pool, so shared state is only changed through concurrent maps and atomics.
 */
package sampler;

import java.util.concurrent.RecursiveAction;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

final class ChunkNbtTask extends RecursiveAction {
  ChunkNbtTask(final SearchJob job, final NBTTagCompound chunkNbt, final Integer dimension) {
    super();
    this.job = job;
    this.chunkNbt = chunkNbt;
    this.dimension = dimension;
  }

  @Override
  protected final void compute() {
    if (TileEntity.class.isAssignableFrom(job.targetClass)) {
      final NBTTagList tileEntities = chunkNbt.func_150295_c("TileEntities", 10);
      for (int i = 0; i < tileEntities.func_74745_c(); ++i) {
        final NBTTagCompound tileEntityNbt = tileEntities.func_150305_b(i);
        final String id = tileEntityNbt.func_74779_i("id");
        // An id absent from the registry yields a null class, which isMatch rejects.
        final Class tileEntityClass = (Class) SearchConfig.tileEntityRegistry.func_82594_a(new ResourceLocation(id));
        if (isMatch(tileEntityClass, tileEntityNbt)) {
          final int x = tileEntityNbt.func_74762_e("x");
          final int y = tileEntityNbt.func_74762_e("y");
          final int z = tileEntityNbt.func_74762_e("z");
          if (job.chunkCounts != null) {
            // An arithmetic shift floors toward negative infinity, so x = 17 gives chunk 1 and x =
            // -1 gives chunk -1, not 0.
            final ChunkKey key = new ChunkKey(dimension, x >> 4, z >> 4);
            AtomicInteger value;
            // Get first and putIfAbsent second. If another thread inserted this key in between,
            // putIfAbsent returns that thread's counter and it is incremented instead, so no match
            // is lost.
            if ((value = (AtomicInteger) job.chunkCounts.get(key)) != null) {
              value.incrementAndGet();
            } else {
              value = new AtomicInteger(1);
              if ((value = (AtomicInteger) job.chunkCounts.putIfAbsent(key, value)) != null) {
                value.incrementAndGet();
              }
            }
          } else if (!job.countOnly) {
            job.sendMessage(SearchConfig.describeTileEntity(dimension, x, y, z, tileEntityClass));
          }
          job.matchCount.incrementAndGet();
        }
      }
    } else if (Entity.class.isAssignableFrom(job.targetClass)) {
      final NBTTagList entityList = chunkNbt.func_150295_c("Entities", 10);
      for (int i = 0; i < entityList.func_74745_c(); ++i) {
        final NBTTagCompound entityNbt = entityList.func_150305_b(i);
        final String id = entityNbt.func_74779_i("id");
        // Unknown entity ids can yield null, which isMatch rejects.
        final Class entityClass = EntityList.getClass(new ResourceLocation(id));
        if (isMatch(entityClass, entityNbt)) {
          // Reads three position values, with x, y and z at indices 0, 1 and 2.
          final NBTTagList pos = entityNbt.func_150295_c("Pos", 6);
          final double x = pos.func_150309_d(0);
          final double y = pos.func_150309_d(1);
          final double z = pos.func_150309_d(2);
          if (job.chunkCounts != null) {
            final ChunkKey key = new ChunkKey(dimension, Capacities.floorInt(x) >> 4, Capacities.floorInt(z) >> 4);
            AtomicInteger value;
            if ((value = (AtomicInteger) job.chunkCounts.get(key)) != null) {
              value.incrementAndGet();
            } else {
              value = new AtomicInteger(1);
              if ((value = (AtomicInteger) job.chunkCounts.putIfAbsent(key, value)) != null) {
                value.incrementAndGet();
              }
            }
          } else if (!job.countOnly) {
            job.sendMessage(SearchConfig.describeEntity(dimension, x, y, z, entityClass));
          }
          job.matchCount.incrementAndGet();
        }
      }
    } else if (Block.class.isAssignableFrom(job.targetClass)) {
      // Chunk coordinates times 16 give the block origin, so xPos 3 gives originX 48 and xPos -2
      // gives -32.
      final int originX = chunkNbt.func_74762_e("xPos") << 4;
      final int originZ = chunkNbt.func_74762_e("zPos") << 4;
      final NBTTagList sectionList = chunkNbt.func_150295_c("Sections", 10);
      for (int j = 0; j < sectionList.func_74745_c(); ++j) {
        final NBTTagCompound sectionNbt = sectionList.func_150305_b(j);
        // Section Y times 16 gives the section's lowest block y.
        final int originY = sectionNbt.func_74771_c("Y") << 4;
        final byte[] blocks = sectionNbt.func_74770_j("Blocks");
        // The optional extra nibble array is null when the section lacks it, which selects the
        // 8-bit id loop below.
        final byte[] add = sectionNbt.func_150297_b("Add", 7) ? sectionNbt.func_74770_j("Add") : null;
        final byte[] data = sectionNbt.func_74770_j("Data");
        // One byte per block across a 16x16x16 section gives 4096 entries. The nibble arrays pack
        // two 4-bit values per byte, giving 2048 bytes.
        if (blocks.length == 4096 && (add == null || add.length == 2048) && data.length == 2048) {
          if (add == null) {
            for (int k = 0; k < blocks.length; ++k) {
              // Masking turns the signed byte into an id from 0 to 255.
              final int id = blocks[k] & 0xFF;
              if (job.blockIds.get(id)) {
                // Even k takes the low nibble and odd k the high one. For k = 291, that is
                // data[145] >> 4 & 0xF.
                final int meta = data[k / 2] >> (k & 0x1) * 4 & 0xF;
                // Integer.MIN_VALUE stands for any meta value.
                if (job.targetMeta == Integer.MIN_VALUE || meta == job.targetMeta) {
                  // The index packs y<<8 | z<<4 | x. So k = 291 (0x123) gives x = originX + 3, z =
                  // originZ + 2, y = originY + 1.
                  final int x = originX + (k & 0xF);
                  final int y = originY + (k >> 8 & 0xF);
                  final int z = originZ + (k >> 4 & 0xF);
                  if (job.chunkCounts != null) {
                    final ChunkKey key = new ChunkKey(dimension, x >> 4, z >> 4);
                    AtomicInteger value;
                    if ((value = (AtomicInteger) job.chunkCounts.get(key)) != null) {
                      value.incrementAndGet();
                    } else {
                      value = new AtomicInteger(1);
                      if ((value = (AtomicInteger) job.chunkCounts.putIfAbsent(key, value)) != null) {
                        value.incrementAndGet();
                      }
                    }
                  } else if (!job.countOnly) {
                    job.sendMessage(SearchConfig.describeBlock(dimension, x, y, z, meta, Block.field_149771_c.func_148754_a(id).getClass()));
                  }
                  job.matchCount.incrementAndGet();
                }
              }
            }
          } else {
            for (int k = 0; k < blocks.length; ++k) {
              // The low byte comes from blocks and the matching Add nibble supplies bits 8 to 11.
              // A byte of 0x05 with nibble 1 gives id 261.
              final int id = (blocks[k] & 0xFF) | (add[k / 2] >> (k & 0x1) * 4 & 0xF) << 8;
              if (job.blockIds.get(id)) {
                final int meta = data[k / 2] >> (k & 0x1) * 4 & 0xF;
                if (job.targetMeta == Integer.MIN_VALUE || meta == job.targetMeta) {
                  final int x = originX + (k & 0xF);
                  final int y = originY + (k >> 8 & 0xF);
                  final int z = originZ + (k >> 4 & 0xF);
                  if (job.chunkCounts != null) {
                    final ChunkKey key = new ChunkKey(dimension, x >> 4, z >> 4);
                    AtomicInteger value;
                    if ((value = (AtomicInteger) job.chunkCounts.get(key)) != null) {
                      value.incrementAndGet();
                    } else {
                      value = new AtomicInteger(1);
                      if ((value = (AtomicInteger) job.chunkCounts.putIfAbsent(key, value)) != null) {
                        value.incrementAndGet();
                      }
                    }
                  } else if (!job.countOnly) {
                    job.sendMessage(SearchConfig.describeBlock(dimension, x, y, z, meta, Block.field_149771_c.func_148754_a(id).getClass()));
                  }
                  job.matchCount.incrementAndGet();
                }
              }
            }
          }
        } else {
          // Sections with unexpected array sizes are skipped, and the rest of the chunk is still
          // scanned.
          FmlMod.logger.debug("invalid id/meta array lengths.");
        }
      }
    }
  }

  /**
   * Only a non-null class that is a subtype of the target, and whose NBT passes the optional
   * filter, matches. A CommandException from the filter is wrapped so it can leave compute().
   * RegionFileTask catches RuntimeException and sends its message.
   */
  private boolean isMatch(final Class entityClass, final NBTTagCompound entityNbt) {
    try {
      return entityClass != null && job.targetClass.isAssignableFrom(entityClass) && (job.filter == null || SearchConfig.matchesFilter(entityNbt, job.filter));
    } catch (CommandException e) {
      throw new RuntimeException(e);
    }
  }

  private final SearchJob job;
  private final NBTTagCompound chunkNbt;
  private final Integer dimension;
}
