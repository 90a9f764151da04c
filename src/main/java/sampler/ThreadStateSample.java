package sampler;

/**
 * Immutable record of one tile entity: its block position, the 1-based index of its class, whether
 * the world list holds it, and its average and maximum update time. Values are stored as given.
 */
public final class ThreadStateSample {
	public final int x, y;
	public final int z, classIndex;
	public final boolean exists;
	public final int avgUpdateTime;
	public final int maxUpdateTime;
	
	public ThreadStateSample(int x, int y, int z, int classIndex, boolean exists, int avgUpdateTime, int maxUpdateTime) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.classIndex = classIndex;
		this.exists = exists;
		this.avgUpdateTime = avgUpdateTime;
		this.maxUpdateTime = maxUpdateTime;
	}
}
