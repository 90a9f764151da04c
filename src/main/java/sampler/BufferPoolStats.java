/*
 * Captures a buffer pool's name, buffer count, memory used and total capacity from a
 * BufferPoolMXBean when constructed; the values never change afterwards.
 */
package sampler;

import java.lang.management.BufferPoolMXBean;

/**
 * Snapshot of the statistics of a buffer pool.
 */
public final class BufferPoolStats {
	public final String name;
	public final long count, memoryUsed, totalCapacity;
	
	public BufferPoolStats(BufferPoolMXBean bean) {
		this(bean.getName(), bean.getCount(), bean.getMemoryUsed(), bean.getTotalCapacity());
	}
	
	/**
	 * Only the bean constructor reaches this.
	 */
	private BufferPoolStats(String name, long count, long memoryUsed, long totalCapacity) {
		this.name = name;
		this.count = count;
		this.memoryUsed = memoryUsed;
		this.totalCapacity = totalCapacity;
	}
}
