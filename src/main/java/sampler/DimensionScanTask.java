/*
 * Scans one dimension's region directory. It builds a RegionFileTask for each region file whose
 * name matches the region pattern and runs them all, blocking until they finish. It then counts
 * down the job's pending scans under the job's lock. The task that brings the count to zero prints
 * per-chunk totals, largest first, when chunk tracking is on, and then the overall match count.
 */
package sampler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RecursiveAction;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

final class DimensionScanTask extends RecursiveAction {
  DimensionScanTask(final SearchJob job, final File regionDir, final Integer dimension) {
    super();
    this.job = job;
    this.regionDir = regionDir;
    this.dimension = dimension;
  }

  @Override
  protected final void compute() {
    try {
      final String name = regionDir.getParentFile().getName();
      job.sendMessage(new StringBuilder("Scanning ").append(name).append(" (dimension ").append(dimension).append(")...").toString());
      final List tasks = new ArrayList();
      for (final File file : regionDir.listFiles()) {
        // Files of 8192 bytes or less are skipped. RegionFileTask rejects sector numbers below 2,
        // so such files can hold no chunk data.
        if (!file.isDirectory() && file.canRead() && file.length() > 8192L) {
          final Matcher matcher;
          if ((matcher = SearchConfig.regionPattern.matcher(file.getName())).matches()) {
            // The pattern's two groups give the region's x and z coordinates.
            final int regionX = Integer.valueOf(matcher.group(1));
            final int regionZ = Integer.valueOf(matcher.group(2));
            tasks.add(new RegionFileTask(job, file.toPath(), dimension, regionX, regionZ));
          }
        }
      }
      // Forks every region task and returns only after all of them finish.
      this.invokeAll(tasks);
      // pendingScans starts at totalScans, so exactly one task sees 0. The count and its line go
      // out under one lock, so the totals below follow every dimension's line.
      final int left;
      synchronized (job) {
        left = job.pendingScans.decrementAndGet();
        job.sendMessage(new StringBuilder("Scan of ").append(name).append(" finished (").append(job.totalScans - left).append(" / ").append(job.totalScans).append(").").toString());
      }
      // the last finished dimension reports the totals
      if (left == 0) {
        if (job.chunkCounts != null) {
          final List entries;
          // Sorts a snapshot of the entries with CountComparator, so busiest chunks are listed
          // first.
          Collections.sort(entries = new ArrayList(job.chunkCounts.entrySet()), new CountComparator(this));
          for (final Map.Entry entry : (List<Map.Entry>) entries) {
            final ChunkKey key = (ChunkKey)entry.getKey();
            job.sendMessage(new StringBuilder("Dim ").append(key.dimension).append(", chunk ").append(key.x).append(" / ").append(key.z).append(": ").append(((AtomicInteger) entry.getValue()).get()).toString());
          }
        }
        if (job.matchCount.get() == 1L) {
          job.sendMessage("Found 1 match.");
        } else {
          job.sendMessage(new StringBuilder("Found ").append(job.matchCount.get()).append(" matches.").toString());
        }
      }
    } catch (Throwable e) {
      // Logs the failure and rethrows it so the pool sees the task fail.
      FmlMod.logger.warn("Find failed.", e);
      throw e;
    }
  }

  private final SearchJob job;
  private final File regionDir;
  private final Integer dimension;
}
