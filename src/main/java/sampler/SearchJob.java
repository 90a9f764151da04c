/*
 * Holds one search's settings and shared results. Region and chunk tasks all read and update it
 * concurrently. The constructor sets pendingScans to totalScans, creates chunkCounts only when
 * chunk tracking is requested, and, for block targets, sets a bit for every registered block's id
 * that is an instance of the target class. Each job owns a ForkJoinPool of workerCount threads
 * from SearchThreadFactory.
 */
package sampler;

import java.util.BitSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.block.Block;

final class SearchJob {
  SearchJob(final CommandSender sender, final Class targetClass, final int targetMeta, final String filter, final boolean countOnly, final boolean trackChunks, final int totalScans) {
    super();
    this.sender = sender;
    this.targetClass = targetClass;
    this.targetMeta = targetMeta;
    this.filter = filter;
    this.countOnly = countOnly;
    this.totalScans = totalScans;
    pendingScans = new AtomicInteger(totalScans);
    chunkCounts = (trackChunks ? new ConcurrentHashMap() : null);
    if (Block.class.isAssignableFrom(targetClass)) {
      blockIds = new BitSet(512);
      for (final Block block : Block.field_149771_c) {
        if (targetClass.isInstance(block)) {
          final int id;
          // A negative id is treated as registry corruption and aborts job creation.
          if ((id = Block.field_149771_c.func_148757_b(block)) < 0) {
            throw new IllegalStateException(new StringBuilder("Invalid block id ").append(id).append(" for ").append(block).toString());
          }
          blockIds.set(id);
        }
      }
    } else {
      blockIds = null;
    }
  }

  final void sendMessage(final String message) {
    sender.sendMessage(message);
  }

  /**
   * Static, so thread numbers keep growing across jobs and names stay distinct within the process.
   */
  static final AtomicInteger threadCounter = new AtomicInteger();

  private CommandSender sender;
  final Class targetClass;
  final int targetMeta;
  final String filter;
  final boolean countOnly;
  final int totalScans;
  final AtomicInteger pendingScans;
  /**
   * Null means per-chunk counts are off; tasks then print each match unless countOnly is set.
   */
  final ConcurrentMap chunkCounts;
  final AtomicLong matchCount = new AtomicLong();
  final BitSet blockIds;
  /**
   * The final true selects FIFO async mode for forked tasks.
   */
  final ForkJoinPool pool = new ForkJoinPool(SearchConfig.workerCount, new SearchThreadFactory(this), null, true);
}
