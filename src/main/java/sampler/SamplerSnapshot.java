package sampler;

/**
 * Immutable snapshot of one sampling window. The arrays are stored as passed, not copied.
 */
public final class SamplerSnapshot {
	public final int tickStart, tickEnd;
	public final ThreadStateSample[] threadStates;
	public final TpsSample[] tpsSamples;
	public final int threadCount, coreCount;
	
	public SamplerSnapshot(int tickStart, int tickEnd, ThreadStateSample[] threadStates, TpsSample[] tpsSamples, int threadCount, int coreCount) {
		this.tickStart = tickStart;
		this.tickEnd = tickEnd;
		this.threadStates = threadStates;
		this.tpsSamples = tpsSamples;
		this.threadCount = threadCount;
		this.coreCount = coreCount;
	}
}
