/*
 * Reads one region file and queues a ChunkNbtTask for each chunk whose header entry, size,
 * compression and stored position all check out. The 4096-byte header holds 1024 four-byte
 * entries. Each chunk's sectors are read into the thread's large buffer, inflated with gzip or
 * zlib, and parsed to NBT. Bad entries are logged at debug level and skipped. Tasks are run in
 * batches of workerCount, so at most that many parsed chunks wait at once.
 */
package sampler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveAction;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

final class RegionFileTask extends RecursiveAction {
  RegionFileTask(final SearchJob job, final Path path, final Integer dimension, final int regionX, final int regionZ) {
    super();
    this.job = job;
    this.regionPath = path;
    this.dimension = dimension;
    this.regionX = regionX;
    this.regionZ = regionZ;
  }

  @Override
  protected final void compute() {
    try {
      try (final SeekableByteChannel channel = Files.newByteChannel(regionPath)) {
        final ByteBuffer smallBuffer = (ByteBuffer) SearchConfig.smallBuffers.get();
        smallBuffer.clear();
        final ByteBuffer largeBuffer = (ByteBuffer) SearchConfig.largeBuffers.get();
        largeBuffer.clear();
        // Fills the small buffer from position 0, so it holds exactly the header.
        readFully(channel, smallBuffer, 0L);
        smallBuffer.flip();
        final IntBuffer offsets = smallBuffer.asIntBuffer();
        final List tasks = new ArrayList(SearchConfig.workerCount);
        for (int i = 0; i < 1024; ++i) {
          final int offset;
          // A zero entry marks a chunk that is not stored.
          if ((offset = offsets.get(i)) == 0) continue;
          // header entry: sector offset in the upper 24 bits, sector count in the low 8 bits
          final int sectorNumber = offset >>> 8;
          final int sectorCount = offset & 0xFF;
          // Sectors 0 and 1 hold the header. The chunk's last sector must also lie within the
          // file's whole 4096-byte sectors.
          if (sectorNumber < 2 || sectorNumber + sectorCount > channel.size() / 4096L) {
            FmlMod.logger.debug(new StringBuilder("sector out of bounds: ").append(sectorNumber).append(", len ").append(sectorCount).append(" at location ").append(i).append(" in region ").append(regionX).append("/").append(regionZ).append(".").toString());
          } else {
            // The buffer is cleared and its limit set before reading so readFully reads exactly the
            // chunk's sectors. An int shift handles up to 2^19 sectors, about 2 GiB.
            largeBuffer.clear(); largeBuffer.limit(sectorCount << 12); readFully(channel, largeBuffer, sectorNumber << 12);
            largeBuffer.flip();
            final int size;
            // The stored length excludes its own 4 bytes, so two sectors allow at most 8188.
            if ((size = largeBuffer.getInt()) <= 0 || size > (sectorCount << 12) - 4) {
              FmlMod.logger.debug(new StringBuilder("chunk size out of bounds: ").append(size).append(" at location ").append(i).append(" in region ").append(regionX).append("/").append(regionZ).append(".").toString());
            } else {
              // Caps reading at the chunk's stated length. The stream then sees size - 1 bytes
              // after the compression byte.
              largeBuffer.limit(largeBuffer.position() + size);
              final byte compression = largeBuffer.get();
              final ByteBufferInputStream byteStream = new ByteBufferInputStream(largeBuffer);
              InputStream in;
              // Compression 1 selects gzip and 2 selects zlib; anything else skips the chunk.
              if (compression == 1) {
                in = new GZIPInputStream(byteStream);
              } else {
                if (compression != 2) {
                  FmlMod.logger.debug(new StringBuilder("invalid chunk compression: ").append(compression).append(" at location ").append(i).append(" in region ").append(regionX).append("/").append(regionZ).append(".").toString());
                  // The skip happens before decompression, so largeBuffer is not cleared here; the
                  // clear before the next chunk's read resets it.
                  continue;
                }
                in = new InflaterInputStream(byteStream);
              }
              // The chunk is fully parsed before the buffer is cleared, so queued tasks hold only
              // the NBT tree and the buffer can take the next chunk.
              final NBTTagCompound chunkNbt = CompressedStreamTools.func_74794_a(new DataInputStream(new BufferedInputStream(in)));
              in.close();
              largeBuffer.clear();
              if (!chunkNbt.func_150297_b("Level", 10) || !chunkNbt.func_74775_l("Level").func_150297_b("Sections", 9)) {
                FmlMod.logger.debug(new StringBuilder("missing level or sections tags at location ").append(i).append(" in region ").append(regionX).append("/").append(regionZ).append(".").toString());
              } else {
                // Entries run x-fastest, 32 per row. Index 33 in region (-1, 0) expects chunk
                // (-31, 1).
                final int expectedX = (regionX << 5) + i % 32;
                final int expectedZ = (regionZ << 5) + i / 32;
                final NBTTagCompound nbtLevel = chunkNbt.func_74775_l("Level");
                final int actualX = nbtLevel.func_74762_e("xPos");
                final int actualZ = nbtLevel.func_74762_e("zPos");
                if (expectedX != actualX || expectedZ != actualZ) {
                  FmlMod.logger.debug(new StringBuilder("invalid chunk position: ").append(actualX).append("/").append(actualZ).append(" at location ").append(i).append(" in region ").append(regionX).append("/").append(regionZ).append(".").toString());
                } else {
                  tasks.add(new ChunkNbtTask(job, nbtLevel, dimension));
                  // A full batch is run and waited for before reading more chunks.
                  if (tasks.size() == SearchConfig.workerCount) {
                    this.invokeAll(tasks);
                    tasks.clear();
                  }
                }
              }
            }
          }
        }
        // Runs the final partial batch.
        if (!tasks.isEmpty()) {
          this.invokeAll(tasks);
        }
      }
    } catch (IOException e) {
      // I/O failures abandon this region only and are logged.
      FmlMod.logger.warn(new StringBuilder("io exception while processing ").append(regionPath).toString(), e);
    } catch (RuntimeException e2) {
      // Runtime errors, such as a wrapped filter error from ChunkNbtTask, are reported to the
      // sender and the region ends.
      job.sendMessage(e2.getMessage());
    } catch (Throwable e3) {
      FmlMod.logger.warn(new StringBuilder("Error processing ").append(regionPath).append(".").toString(), e3);
      throw e3;
    }
  }

  /**
   * Positions the channel and reads until dst is full. It throws EOFException if the file ends
   * first.
   */
  private static void readFully(final SeekableByteChannel channel, final ByteBuffer dst, final long position) throws IOException {
    channel.position(position);
    while (dst.hasRemaining()) {
      if (channel.read(dst) == -1) {
        throw new EOFException();
      }
    }
  }

  private final SearchJob job;
  private final Path regionPath;
  private final Integer dimension;
  private final int regionX;
  private final int regionZ;
}
