/*
 * Pairs a ThreadInfo with its matching live Thread or null, and a printed flag.
 */
package sampler;

import java.lang.management.ThreadInfo;

final class ThreadSnapshot {
	final ThreadInfo threadInfo;
	final Thread thread;
	
	boolean dumped;
	
	ThreadSnapshot(ThreadInfo ti, Thread thread) {
		this.threadInfo = ti;
		this.thread = thread;
	}
}
