/*
 * Captures a garbage collector's name, memory pool names, collection count and accumulated
 * collection time from a GarbageCollectorMXBean when constructed.
 */
package sampler;

import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Snapshot of the statistics of a garbage collector.
 */
public final class GarbageCollectorStats {
	public final String name;
	public final List memoryPoolNames;
	public final long collectionCount, collectionTime;
	
	public GarbageCollectorStats(GarbageCollectorMXBean bean) {
		// The pool names are copied into a new list so the snapshot does not hold the bean's
		// array.
		this(bean.getName(), new ArrayList(Arrays.asList(bean.getMemoryPoolNames())), bean.getCollectionCount(), bean.getCollectionTime());
	}
	
	private GarbageCollectorStats(String name, List memoryPoolNames, long collectionCount, long collectionTime) {
		this.name = name;
		this.memoryPoolNames = memoryPoolNames;
		this.collectionCount = collectionCount;
		this.collectionTime = collectionTime;
	}
}
