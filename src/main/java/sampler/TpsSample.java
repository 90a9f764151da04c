package sampler;

/**
 * Immutable TPS summary. startIndex and endIndex are stored as given, without any order or range
 * check.
 */
public final class TpsSample {
	public final double minTps;
	public final double maxTps;
	public final double meanTps;
	public final int tickCount;
	public final boolean valid;
	public final int startIndex, endIndex;
	
	public TpsSample(double minTps, double maxTps, double meanTps, int tickCount, boolean valid, int startIndex, int endIndex) {
		this.minTps = minTps;
		this.maxTps = maxTps;
		this.meanTps = meanTps;
		this.tickCount = tickCount;
		this.valid = valid;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}
