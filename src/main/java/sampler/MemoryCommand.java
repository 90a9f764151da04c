/*
 * Reads the JVM's memory, buffer-pool and garbage-collector management beans at the moment the
 * command runs. It sends one line for heap use, one for non-heap use, then one line per pool and
 * per collector, with sizes formatted by ThreadUtil.formatBytes.
 */
package sampler;

import java.lang.management.BufferPoolMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Shows heap and non-heap use, the buffer pools and the garbage collectors.
 */
public final class MemoryCommand extends Command {

  @Override
  public final String getName() {
    return "memory";
  }

  @Override
  public final Collection getTabCompletions(final CommandSender sender) {
    // A single empty suggestion, because the command takes no arguments.
    return Arrays.asList("");
  }

  @Override
  public final boolean checkArgs(final List args, final Map options) {
    // Exactly zero words are allowed, and with no option names given, no options either.
    return hasOnlyOptions(args, options, 0, 0);
  }

  @Override
  public final void execute(final CommandSender sender, final List args, final Map options) {
    final MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
    final MemoryUsage heap = memoryBean.getHeapMemoryUsage();
    final MemoryUsage nonHeap = memoryBean.getNonHeapMemoryUsage();
    // max is -1 when the limit is undefined.
    sender.sendFormatted("Heap: %s used, %s committed, %s max", ThreadUtil.formatBytes(heap.getUsed()),
        ThreadUtil.formatBytes(heap.getCommitted()), ThreadUtil.formatBytes(heap.getMax()));
    sender.sendFormatted("Non-heap: %s used, %s committed, %s max", ThreadUtil.formatBytes(nonHeap.getUsed()),
        ThreadUtil.formatBytes(nonHeap.getCommitted()), ThreadUtil.formatBytes(nonHeap.getMax()));
    // One line is sent for each buffer pool the platform reports, such as the direct and mapped
    // pools.
    for (final BufferPoolMXBean bean : ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class)) {
      final BufferPoolStats pool = new BufferPoolStats(bean);
      sender.sendFormatted("Buffer pool %s: %d buffers, %s used, %s capacity", pool.name, pool.count,
          ThreadUtil.formatBytes(pool.memoryUsed), ThreadUtil.formatBytes(pool.totalCapacity));
    }
    // The collector beans report counts and times accumulated since the JVM started, so the
    // numbers grow from one run to the next.
    for (final GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
      final GarbageCollectorStats collector = new GarbageCollectorStats(bean);
      sender.sendFormatted("Collector %s: %d collections, %d ms, pools %s", collector.name, collector.collectionCount,
          collector.collectionTime, collector.memoryPoolNames);
    }
  }
}
