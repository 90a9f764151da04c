package sampler;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

/**
 * Deferred task for running a garbage collection.
 */
final class GcTask implements Runnable {
	private final CommandSender sender;
	
	/**
	 * Creates a new garbage collection task.
	 * @param sender the command sender
	 */
	GcTask(CommandSender sender) {
		this.sender = sender;
	}
	
	/**
	 * Runs System.gc and reports the heap used before and after it, the collections it caused and
	 * the time it took.
	 */
	public final void run() {
		sender.sendMessage("Running garbage collection...");
		MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
		long usedBefore = memoryBean.getHeapMemoryUsage().getUsed();
		long[] counts = GcCounts.getCollectionCounts();
		long startTime = System.nanoTime();
		// System.gc is only a request; the collection count shows whether any collection ran.
		System.gc();
		long duration = System.nanoTime() - startTime;
		long collections = GcCounts.getCollectionDelta(counts);
		long usedAfter = memoryBean.getHeapMemoryUsage().getUsed();
		// The division truncates, so a 1.9 ms run shows as 1 ms.
		sender.sendFormatted("Garbage collection finished in %d ms with %d collections, heap used: %s -> %s.",
				duration / 1000000L, collections, ThreadUtil.formatBytes(usedBefore), ThreadUtil.formatBytes(usedAfter));
	}
}
