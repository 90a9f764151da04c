/*
 * Reads collection counts from the JVM's garbage collector beans, either as a snapshot or as the
 * increase since an earlier snapshot.
 */
package sampler;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

final class GcCounts
{

	// ------------------------
	
	public static long[] getCollectionCounts()
	{
		long[] counts = new long[gcBeans.length];
		for(int i = 0; i < gcBeans.length; i++)
			counts[i] = gcBeans[i].getCollectionCount();
		return counts;
	}
	
	/**
	 * Stores the current counts in lastCounts and returns the total increase.
	 */
	public static long getCollectionDelta(long[] lastCounts)
	{
		long delta = 0;
		for(int i = 0; i < gcBeans.length; i++)
		{
			long oldCount = lastCounts[i];
			lastCounts[i] = gcBeans[i].getCollectionCount();
			// lastCounts needs at least one slot per bean, as returned by getCollectionCounts.
			// Drops are clamped to zero: [3, 5] then [4, 5] gives 1.
			delta += Math.max(0, lastCounts[i] - oldCount);
		}
		return delta;
	}
	
	// ------------------------

	private static final GarbageCollectorMXBean[] gcBeans = ManagementFactory.getGarbageCollectorMXBeans().toArray(new GarbageCollectorMXBean[0]);
	
}
