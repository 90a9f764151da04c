package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-thread record. The three lists start empty and are its only mutable parts.
 */
public final class ThreadData {
	public final int threadId;
	public final String threadName;
	public final int state;
	public final int priority;
	public final List stackFrames = new ArrayList();
	public final List cpuSamples = new ArrayList();
	public final List waitSamples = new ArrayList();
	
	public ThreadData(int threadId, String threadName, int state, int priority) {
		this.threadId = threadId;
		this.threadName = threadName;
		this.state = state;
		this.priority = priority;
	}
}
