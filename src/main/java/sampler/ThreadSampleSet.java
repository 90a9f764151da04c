/*
 * Holds one sampling run's time range, sample count and thread nodes, mapped by thread id and
 * either shared with the caller or deep-copied.
 */
package sampler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ThreadSampleSet {
	public final long startTime;
	public final long endTime;
	public final long sampleCount;
	private long delayCount;
	private final Map<Integer,ThreadNode> threadNodes;
	
	public ThreadSampleSet(long startTime, long endTime, long sampleCount, long delayCount, Collection<ThreadNode> threads, boolean copyNodes) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.sampleCount = sampleCount;
		this.delayCount = delayCount;
		this.threadNodes = new HashMap<Integer,ThreadNode>(threads.size());
		for (ThreadNode n : threads) {
			assert n.owner != null;
			// A later node with the same threadId replaces an earlier one.
			this.threadNodes.put(n.threadId, (copyNodes ? new ThreadNode(n) : n));
		}
	}
	public final Collection<ThreadNode> getThreadNodes() {
		return threadNodes.values();
	}
	public final Integer findNodeId(Thread thread) {
		long threadId = thread.getId();
		for (ThreadNode node : threadNodes.values()) {
			// owner must hold the Java thread id as a Long; the scan is linear and returns null if
			// no node matches.
			if (((Long)node.owner).longValue() == threadId) {
				return node.threadId;
			}
		}
		return null;
	}
}
