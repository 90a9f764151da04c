package sampler;

/**
 * Immutable. Values are stored as given, without checking that minTime ≤ maxTime or startTime ≤
 * endTime.
 */
public final class ThreadStateSample {
	public final int startTime, endTime;
	public final int minTime, maxTime;
	public final boolean active;
	public final int sampleCount;
	public final int sampleTime;
	
	public ThreadStateSample(int startTime, int endTime, int minTime, int maxTime, boolean active, int sampleCount, int sampleTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.active = active;
		this.sampleCount = sampleCount;
		this.sampleTime = sampleTime;
	}
}
