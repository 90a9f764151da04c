package sampler;

/**
 * Stack frame information for a single thread.
 */
public final class ThreadSample {
    /**
     * Per-thread snapshot: blocked and waited counts and times, CPU time in nanoseconds, and stack
     * depth.
     */
    public final int threadId;
    public final int depth, maxDepth;
    public final int stateCode;
    public final String threadName, lockName;
    public final int blockedCount, waitedCount;
    public final long blockedTimeNanos, waitedTimeNanos;
    public final long cpuTimeNanos;

    /**
     * Parameter order differs from field order. blockedTimeNanos comes before lockName, and depth
     * and maxDepth come last.
     */
    public ThreadSample(
            int threadId,
            String threadName,
            int blockedCount,
            int waitedCount,
            int stateCode,
            long blockedTimeNanos,
            String lockName,
            long waitedTimeNanos,
            long cpuTimeNanos,
            int depth,
            int maxDepth) {
        this.threadId = threadId;
        this.threadName = threadName;
        this.blockedCount = blockedCount;
        this.waitedCount = waitedCount;
        this.stateCode = stateCode;
        this.blockedTimeNanos = blockedTimeNanos;
        this.lockName = lockName;
        this.waitedTimeNanos = waitedTimeNanos;
        this.cpuTimeNanos = cpuTimeNanos;
        this.depth = depth;
        this.maxDepth = maxDepth;
    }
}
